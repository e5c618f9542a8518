/*
 * Fetches current air quality readings for a weather station's zip code from an HTTPS XML web
 * service and writes ozone and PM2.5 concentrations into a BCurrentConditions object.
 * BNwsWeatherProvider.updateReport calls getCurrent right after the NWS current-conditions reader,
 * on the same current conditions. getCurrent builds the request through the zip-code getFeed,
 * which reads the API key from the weather service. The server-and-path getFeed then connects,
 * follows HTTPS redirects and parses the reply. Each failure path leaves the two readings with a
 * distinct status: null when disabled or not reported, stale when the feed fails, and fault when
 * processing fails.
 */
package com.tridium.weather.nws;

import com.tridium.weather.AirQualityIndexUtil;

import java.io.EOFException;
import java.net.URL;

import javax.baja.log.Log;
import javax.baja.naming.BIpHost;
import javax.baja.net.HttpConnection;
import javax.baja.status.BStatus;
import javax.baja.sys.BajaException;
import javax.baja.sys.Sys;
import javax.baja.weather.BCurrentConditions;
import javax.baja.weather.BWeatherService;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public class EpaCurrentReader
{
  
  final static Log log = Log.getLog("weather");

  BNwsWeatherProvider provider;
  
////////////////////////////////////////////////
//getFeed
// 
//Get a feed based on zipcode.
////////////////////////////////////////////////
  XElem getFeed(NwsStationList.Station st)
  throws Exception
  {      
    // The key is read from the running weather service on every call, so a changed key takes
    // effect on the next poll.
    BWeatherService service=(BWeatherService)Sys.getService(BWeatherService.TYPE);
    String key = service.getAirQualityApiKey();
    if (key.equals(""))
    { 
      throw new Exception("Air Quality API key has not been set.");
    }

    return getFeed(st,"www.airnowapi.org","/aq/observation/zipCode/current/?format=application/xml&zipCode="+st.zipCode+"&API_KEY="+key);
  }
  
////////////////////////////////////////////////
//getFeed
// 
//Get a feed from the given server and path.
////////////////////////////////////////////////
  XElem getFeed(NwsStationList.Station st, String server, String path)
  throws Exception
  {      
    // Port 443 is fixed, so every request, including one that follows a redirect, goes over HTTPS.
    HttpConnection conn = new HttpConnection(new BIpHost(server), 443, path);
    
    //Set timeouts for reading
    try
    {
      // Both timeouts come from system properties read once at class load, in milliseconds,
      // defaulting to 15000 each.
      conn.setTimeout(BNwsWeatherProvider.READ_TIMEOUT);
      conn.connect(BNwsWeatherProvider.CONNECT_TIMEOUT);
      
      if ((conn.getStatusCode()==301)||(conn.getStatusCode()==302))
      {
        log.trace("Redirect to "+conn.getResponseHeader("Location"));
        URL u=new URL(conn.getResponseHeader("Location"));
        // Only an https Location is followed; any other scheme fails with an error naming the
        // scheme, host and path but not the query.
        if (!"https".equalsIgnoreCase(u.getProtocol()))
          throw new BajaException(conn.getStatusCode()+" "+conn.getStatusMessage(),
              new Exception(u.getProtocol()+"://"+u.getHost()+u.getPath()));
        // The recursive call opens its own connection, and this call's finally still closes the
        // first one once the recursion returns.
        return getFeed(st,u.getHost(),u.getPath()+(u.getQuery()==null?"":"?"+u.getQuery()));
      }

      // Integer division accepts every 2xx code: 204/100 is 2 and passes, while 404/100 is 4 and
      // throws.
      if (conn.getStatusCode() /100 != 2)
      {
        //Leave the query, which carries the API key, out of the message.
        int query=path.indexOf('?');
        throw new BajaException(conn.getStatusCode()+" "+conn.getStatusMessage(),
            new Exception(server+(query!=-1?path.substring(0,query):path)));
      }
      
      String responseString=new String(conn.readContent());
      
      XElem feed=null;
      
      try
      {
        feed = XParser.make(responseString).parse();
      }
      catch(EOFException ex)
      {
        // A reply that is not XML can end the parser early with EOFException, so the raw text is
        // checked for the key-rejection message.
        if (responseString.indexOf("Incorrect Key provided")!=-1)
        {
          throw new Exception("Invalid Air Quality API Key provided.");
        }
        else
        {
          throw ex;
        }
      }
      
      return feed;
    }
    finally
    {
      conn.close();
    } 
  }  
  
  
////////////////////////////////////////////////
//getCurrent
// 
//Get current air quality XML from EPA.
////////////////////////////////////////////////
  public void getCurrent(BNwsWeatherProvider provider, BCurrentConditions currentConditions, NwsStationList.Station st) 
  throws Exception
  {
    //If we don't have a site zip code, source of the data, we can't look up the data.
    if (st.zipCode==null)
    {
      // With no zip code the readings are left exactly as they were, with no status change.
      return;
    }
    
    //Check if air quality is enabled.
    if (!provider.getAirQualityEnabled())
    {
      // Disabled air quality clears both readings to NaN with null status, so they show as no data
      // rather than stale.
      currentConditions.getOzone().setValue(Double.NaN);
      currentConditions.getOzone().setStatus(BStatus.nullStatus);
      currentConditions.getParticulateMatter().setValue(Double.NaN);
      currentConditions.getParticulateMatter().setStatus(BStatus.nullStatus);
      return;
    }
    
    boolean bFeedError=false;
    
    //The feed can't be obtained if there is an exception, or the exceeded
    //requests limit is returned.
    
    XElem[] el=new XElem[0];
    
    try
    {
      XElem feed=getFeed(st);
      //Check if we got a good feed
      el = feed.elems("ObsByZip");
      // No ObsByZip children means no readings; the root element's name is used only to choose the
      // warning text.
      if (el.length==0)
      {
        bFeedError=true;
        
        //Log descriptive information, when possible.
        if (feed.name().equals("WebServiceError"))
        {
          if (feed.elem("Message").text().string().indexOf("Web service request limit exceeded")!=-1)
          {
            log.warning("Exceeded Air quality request limit. Change the poll frequency, or request a new API key from http://airnowapi.org/");
          }
          else
          {
            log.warning("Air quality web service error.");
          }
        }
        else if (feed.name().equals("ObsByZipList"))
        {
          log.warning("No air quality reporting stations nearby.");
        }
        else
        {
          log.warning("Air quality unknown error.");
        }
      }
    }
    catch (Exception e)
    {
      bFeedError=true;
      log.error("Unable to retrieve EPA current air quality.",e);
    }
    
    //Bail if the feed can't be obtained.
    if (bFeedError)
    {
      // Only the stale flag is set here, so the last good values stay visible.
      currentConditions.getOzone().setStatus(BStatus.makeStale(currentConditions.getOzone().getStatus(),true));
      currentConditions.getParticulateMatter().setStatus(BStatus.makeStale(currentConditions.getParticulateMatter().getStatus(),true));
      return;
    }
    
    try
    {
      boolean bOzone=false;
      boolean bPmatter=false;
      // If the feed holds several observations for the same parameter, the last one parsed wins.
      for (int nDx=0; nDx<el.length; nDx++)
      { 
        XElem x=el[nDx];
        
        try
        {
          //Ozone
          if (x.elem("ParameterName").text().string().equalsIgnoreCase("ozone"))
          {
            try
            {
              // The AQI text must parse as an integer; anything else raises NumberFormatException,
              // which is ignored, so that parameter counts as not found.
              double d = AirQualityIndexUtil.aqiToOzoneConcentration(Integer.parseInt(x.elem("AQI").text().string()));
              currentConditions.getOzone().setValue(d);
              currentConditions.getOzone().setStatus(BStatus.ok);
              bOzone=true;
            }
            catch (NumberFormatException e)
            {
            }
          }
          
          //Particulate
          if (x.elem("ParameterName").text().string().equalsIgnoreCase("pm2.5"))
          {
            try
            {
              double d=AirQualityIndexUtil.aqiToParticulateConcentration(Integer.parseInt(x.elem("AQI").text().string()));
              currentConditions.getParticulateMatter().setValue(d);
              currentConditions.getParticulateMatter().setStatus(BStatus.ok);
              bPmatter=true;
            }
            catch (NumberFormatException e)
            {
            }
          }      
        }
        catch (Exception e)
        {
          // A bad observation, such as one missing a child element, is logged and skipped, and the
          // loop goes on with the next.
          log.warning("Difficulty parsing current air quality data.",e);
        }
      }
      
      // A parameter absent from a good feed is cleared rather than kept stale, since the service
      // returned no reading for it.
      if (!bOzone)
      {
        currentConditions.getOzone().setValue(Double.NaN);
        currentConditions.getOzone().setStatus(BStatus.nullStatus);
      }
      
      if (!bPmatter)
      {
        currentConditions.getParticulateMatter().setValue(Double.NaN);
        currentConditions.getParticulateMatter().setStatus(BStatus.nullStatus);
      }
      
    }
    catch (Exception e)
    {
      // An unexpected error after a good feed marks both readings as fault with NaN values instead
      // of letting the exception reach the caller.
      log.error("Unable to get current air quality data.",e);
      currentConditions.getOzone().setValue(Double.NaN);
      currentConditions.getOzone().setStatus(BStatus.fault);
      currentConditions.getParticulateMatter().setValue(Double.NaN);
      currentConditions.getParticulateMatter().setStatus(BStatus.fault);
    }
  }

  public EpaCurrentReader(BNwsWeatherProvider provider)
  {
    this.provider=provider;
  }
}
