/*
 * Fetches a multi-day forecast over HTTP for a station's latitude and longitude and turns the XML
 * reply into BForecast objects. getForecast drives the flow: getFeed builds the query from the
 * provider's server and path, follows plain-HTTP redirects and returns the "data" element, then
 * parseDwml reads its "parameters" children through the per-field parsers and assembles one
 * forecast per day starting from today. An error document in the reply is raised as NwsException.
 * main runs a one-off command-line fetch and prints the results.
 */
package com.tridium.weather.nws;

import java.net.URL;
import java.util.ArrayList;

import javax.baja.log.Log;
import javax.baja.naming.BIpHost;
import javax.baja.net.HttpConnection;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BajaException;
import javax.baja.weather.BForecast;
import javax.baja.weather.BWeatherState;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XText;

public class NwsForecastReader
{
  public NwsForecastReader(BNwsWeatherProvider provider)
  {
    this.provider = provider;
  }

  ////////////////////////////////////////////////////////////////
  // Access
  ////////////////////////////////////////////////////////////////
  
  XElem getFeed(NwsStationList.Station station, int numDays)
    throws Exception
  {
    // Uses the provider's configured host and path. A redirect in the overload below can replace
    // both for the rest of the request.
    return getFeed(station, numDays,
      provider.getForecastServer(),
      provider.getForecastPath());
  }
  
  /**
   * Follows 301 and 302 redirects to plain HTTP by calling itself, and throws on any other non-2xx
   * status, on unparseable XML, or on an error document.
   */
  XElem getFeed(NwsStationList.Station station, int numDays, String host, String path)
    throws Exception
  {
    // get the current date
    String date = BAbsTime.now().toString(BFacets.make("timeFormat", "YYYY-MM-DD"));
    
    // build the feed url
    StringBuffer pathBuf = new StringBuffer(path);
    // Parameters are appended in this fixed order. startDate is today's date in YYYY-MM-DD form,
    // so the forecast starts today.
    pathBuf.append("?");
    pathBuf.append("&lat=").append(station.latitude);
    pathBuf.append("&lon=").append(station.longitude);
    pathBuf.append("&format=24+hourly");
    pathBuf.append("&startDate=").append(date);
    pathBuf.append("&numDays=").append(numDays);
    
    // The port is fixed at 80 for every request, which is why only http redirects are accepted
    // below.
    HttpConnection http = new HttpConnection(new BIpHost(host), 80, pathBuf.toString());
    try
    {
      // configure timeouts
      http.setTimeout(BNwsWeatherProvider.READ_TIMEOUT);
      // The read timeout is configured before connecting, and both limits come from
      // BNwsWeatherProvider constants.
      http.connect(BNwsWeatherProvider.CONNECT_TIMEOUT);
  
      //Handle Redirects
      if (http.getStatusCode() == 301 || http.getStatusCode() == 302)
      {
        log.trace("Redirect to " + http.getResponseHeader("Location"));
        URL url = new URL(http.getResponseHeader("Location"));
        if (!"http".equalsIgnoreCase(url.getProtocol()))
          throw new BajaException("Unsupported redirect: " + url, new Exception(host + path));
        // Host and path come from the Location header, the query is built again; this connection
        // is still closed by the finally block once the recursive call returns.
        return getFeed(station, numDays, url.getHost(), url.getPath());
      }
  
      // handle http errors
      if (http.getStatusCode()/100 != 2)
      {
        // Any status outside 200 to 299 is raised with the code and message text, plus a cause
        // naming host and path for context.
        throw new BajaException(http.getStatusCode() + " " + http.getStatusMessage(),
          new Exception(host + path));
      }
  
      // parse the response
      XParser parser = XParser.make(http.getInputStream());
      XElem root;
      try
      {
        // A parse failure is wrapped with the full request path, query included, so the failing
        // request can be identified.
        root = parser.parse();
      }
      catch (Exception e)
      {
        throw new BajaException("Response improperly formatted: " + pathBuf.toString(), e);
      }
      
      // For an error document, the message is taken from pre/problem text first, then from pre's
      // own text; if neither is present, the exception has no message.
      if (root.name().equals("error"))
      {
        XElem pre = root.elem("pre");
        if (pre != null)
        {
          XElem problem = pre.elem("problem");
          if (problem != null)
          {
            XText txt = problem.text();
            if (txt != null) throw new NwsException(txt.toString());
          }

          XText txt = pre.text();
          if (txt != null) throw new NwsException(txt.toString());
        }
        
        throw new NwsException();
      }
      
      // Only the "data" child is handed on to parsing.
      return root.elem("data");
    }
    finally
    {
      // Runs on every exit, including redirect returns and thrown errors.
      http.close();
    }
  }

  ////////////////////////////////////////////////////////////////
  // Forecast
  ////////////////////////////////////////////////////////////////
  
  public BForecast[] getForecast(NwsStationList.Station station, int numDays)
      throws Exception
    {
      // Sun data is filled in per forecast from its date and the station coordinates.
      BForecast[] forecasts = parseDwml(getFeed(station, numDays));
      for(int i=0; i<forecasts.length; ++i)
        forecasts[i].setSun(forecasts[i].getDate(), station.latitude, station.longitude);
      return forecasts;
    }

    /**
     * Scans the top-level children for "parameters"; if several appear, the last one is used.
     * Fields with no matching child keep their empty arrays. The forecast count is the smaller of
     * the high and low counts, so 3 highs and 2 lows give 2 forecasts.
     */
    private final BForecast[] parseDwml(XElem elem)
    {  
      BStatusNumeric[] highs = {};
      BStatusNumeric[] lows = {};
      BStatusNumeric[] cops = {};
      BStatusString[] sums = {};
      XElem[] paramXElems = null;
      
      final XElem[] elems = elem.elems();
      
      for (int i=0; i < elems.length; ++i)
      {
        if (elems[i].name().equals("parameters"))
        {
          paramXElems = elems[i].elems();
        }
      }
      
      for (int i=0; i < paramXElems.length; ++i)
      {
        XElem child = paramXElems[i];
        
        if (child.name().equals("temperature"))
        {
          // The type attribute separates daily maxima from minima, and any other type is ignored.
          String type = child.get("type", "");
          if (type.equals("maximum"))
            highs = parseTemp(child);
          else if (type.equals("minimum"))
            lows = parseTemp(child);
        }
        else if (child.name().equals("probability-of-precipitation"))
        {
          cops = parseCop(child);
        }
        else if (child.name().equals("weather"))
        {
          sums = parseSummary(child);
        }
      }

      // The first forecast is dated now, and each later one is advanced by nextDay at the end of
      // the loop.
      BAbsTime date = BAbsTime.now();
      BForecast[] forecasts = new BForecast[Math.min(highs.length, lows.length)];
      for(int i=0; i < forecasts.length; ++i)
      {
        forecasts[i] = new BForecast();
        forecasts[i].setLastUpdate(BAbsTime.now());
        forecasts[i].setDate(date);
        forecasts[i].setHigh(highs[i]);
        forecasts[i].setLow(lows[i]);
        forecasts[i].setPrecipChance(cops[i]);
        // Weather summaries are used only when a weather element supplied at least one entry;
        // otherwise every day gets "Unknown".
        if(sums.length > 0)
        {
          // The enum state is derived from the summary text itself.
          BWeatherState state = BWeatherState.make(sums[i].getValue());
          forecasts[i].setWeatherSummary(sums[i]);
          forecasts[i].setState(new BStatusEnum(state));
        }
        else
        {
          forecasts[i].setWeatherSummary(new BStatusString("Unknown"));
          forecasts[i].setState(new BStatusEnum(BWeatherState.unknown));
        }
        date = date.nextDay();
      }
      return forecasts;
    }

    /**
     * Collects the text of each "value" child in document order. A value that fails to parse, such
     * as an empty string, becomes 0.0 with null status instead of aborting the whole forecast.
     */
    private final BStatusNumeric[] parseTemp(XElem elem)
    {
      ArrayList tmp = new ArrayList();
      XElem[] elems = elem.elems();
      
      for(int i = 0; i < elems.length; ++i)
      {
        if(elems[i].name().equals("value"))
        {
          tmp.add(elems[i].string());
        }
      }
      BStatusNumeric[] retVal = new BStatusNumeric[tmp.size()];
      for(int i = 0; i < retVal.length; ++i)
      {
        try
        {
          retVal[i] = new BStatusNumeric(Float.parseFloat((String)tmp.get(i)));
        }
        catch(Exception err)
        {
          retVal[i] = new BStatusNumeric(0.0, BStatus.nullStatus);
        }
      }
      
      return retVal;
    }

    /**
     * Reads "value" children in document order, the same way parseTemp does.
     */
    private final BStatusNumeric[] parseCop(XElem elem)
    {
      ArrayList tmp = new ArrayList();
      XElem[] elems = elem.elems();
      for(int i = 0; i < elems.length; ++i)
      {
        if(elems[i].name().equals("value"))
        {
          tmp.add(elems[i].string());
        }
      }
      BStatusNumeric[] retVal = new BStatusNumeric[tmp.size()];
      // each result averages a consecutive pair of values
      for(int i = 0, j = 0; i < retVal.length; ++i)
      {
        try
        {
          int high = Integer.parseInt((String)tmp.get(i++));
          int low = Integer.parseInt((String)tmp.get(i));
          // The average is truncated to an int, so 20 and 35 give 55/2 = 27.5, stored as 27.
          retVal[j] = new BStatusNumeric((int)(((double)high + low)/2));
        }
        catch(Exception err)
        {
          // Catches an unparseable value, and also a missing second value of a pair (an index past
          // the end of the list), leaving 0.0 with null status.
          retVal[j] = new BStatusNumeric(0.0, BStatus.nullStatus);
        }
        
        j++;
      }
      
      return retVal;
    }

    /**
     * Adds one entry per weather-conditions child, taken from its weather-summary attribute. A
     * child without that attribute gives an empty string with null status, so positions still line
     * up with days.
     */
    private final BStatusString[] parseSummary(XElem elem)
    {
      ArrayList tmp = new ArrayList();
      XElem[] elems = elem.elems();
      
      
      for(int i = 0; i < elems.length; ++i)
      {
        if(elems[i].name().equals("weather-conditions"))
        {
          String summary = elems[i].get("weather-summary", null);
          if(summary != null)
            tmp.add(new BStatusString(summary));
          else
            tmp.add(new BStatusString("", BStatus.nullStatus));
        }
      }
      
      return (BStatusString[])tmp.toArray(new BStatusString[tmp.size()]);
    }  
  
  ////////////////////////////////////////////////////////////////
  //Exception
  ////////////////////////////////////////////////////////////////

    
    public class NwsException extends Exception
    {
      /**
       * Carries the error text taken from the reply's error document.
       */
      public NwsException(String message)
      { 
        super(message);
      }
      /**
       * Used when the error document has no readable text.
       */
      public NwsException(){}
    }
  
  ////////////////////////////////////////////////////////////////
  //Main
  ////////////////////////////////////////////////////////////////
  
    public static void main(String[] args) throws Exception
    {
      NwsStationList.Station station = new NwsStationList.Station();
      double lat = 37.616;
      double lon = -77.636;
      int days  = 3;
      
      // Exactly three arguments (latitude, longitude, days) override the defaults. Any other count
      // uses the built-in coordinates and 3 days.
      if (args.length == 3)
      {
        station.latitude = Double.parseDouble(args[0]);
        station.longitude = Double.parseDouble(args[1]);
        days = Integer.parseInt(args[2]);
      }
      
      else
      {
        station.latitude = lat;
        station.longitude = lon;
      }
      
      // A provider created with default settings supplies the forecast server and path.
      NwsForecastReader forReader = new NwsForecastReader(new BNwsWeatherProvider());
      
      BForecast[] forecasts = forReader.getForecast(station, days);
      
      for (int i=0; i < forecasts.length; ++i)
      {
        BForecast forecast = forecasts[i];
        System.out.println("");
        System.out.println(forecast.getDate());
        System.out.println("  high: " + forecast.getHigh());
        System.out.println("   low: " + forecast.getLow());
        System.out.println("   cop: " + forecast.getPrecipChance());
        System.out.println("   sum: " + forecast.getWeatherSummary());
      }
    }
  
  ////////////////////////////////////////////////////////////////
  //private attributes
  ////////////////////////////////////////////////////////////////
  
  BNwsWeatherProvider provider;
  /**
   * Shared "weather" log, used here to trace redirects.
   */
  static final Log log = Log.getLog("weather");
}
