package com.tridium.weather.nws;

import com.tridium.weather.nws.advisory.BNwsAdvisoryAlarmExt;

import javax.baja.data.BIDataValue;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.weather.BForecast;
import javax.baja.weather.BWeatherProvider;
import javax.baja.weather.BWeatherReport;
import javax.baja.weather.BWeatherService;

/**
 * BNwsWeatherProvider is a weather provider for the US National Weather
 * Service.
 */
public class BNwsWeatherProvider extends BWeatherProvider
{

  ////////////////////////////////////////////////////////////////
// Property: stationId
////////////////////////////////////////////////////////////////  
  /**
   * The specific weather station to use.
   */
  public static final Property stationId = newProperty(0, "KRIC", null);
  
  /**
   * Get the value of the specific weather station to use.
   */
  public String getStationId() { return getString(stationId); }
  
  /**
   * Set the value of the specific weather station to use.
   */
  public void setStationId(String v) { setString(stationId, v, null); }

////////////////////////////////////////////////////////////////
// Property: outlook
////////////////////////////////////////////////////////////////  
  /**
   * Number of days to obtain forecast for.
   */
  public static final Property outlook = newProperty(0, 7, null);
  
  /**
   * Get the value of number days to obtain forecast for.
   */
  public int getOutlook() { return getInt(outlook); }
  
  /**
   * Set the value of number days to obtain forecast for.
   */
  public void setOutlook(int v) { setInt(outlook, v, null); }

////////////////////////////////////////////////////////////////
// Property: location
////////////////////////////////////////////////////////////////  
  /**
   * Actual location information, if available.
   */
  public static final Property location = newProperty(Flags.READONLY, "", null);
  
  /**
   * Get the value of actual location information, if available.
   */
  public String getLocation() { return getString(location); }
  
  /**
   * Set the value of actual location information, if available.
   */
  public void setLocation(String v) { setString(location, v, null); }

////////////////////////////////////////////////////////////////
// Property: longitude
////////////////////////////////////////////////////////////////  
  /**
   * updated longitude
   */
  public static final Property longitude = newProperty(Flags.READONLY, 0.0, BFacets.make(new String[] { "units", "precision", "max", "min" }, new BIDataValue[] { BUnit.getUnit("degrees angular"), BInteger.make(5), BDouble.make(180.0), BDouble.make(-180.0) }));
  
  /**
   * Get the value of updated longitude
   */
  public double getLongitude() { return getDouble(longitude); }
  
  /**
   * Set the value of updated longitude
   */
  public void setLongitude(double v) { setDouble(longitude, v, null); }

////////////////////////////////////////////////////////////////
// Property: latitude
////////////////////////////////////////////////////////////////  
  /**
   * updated latitude
   */
  public static final Property latitude = newProperty(Flags.READONLY, 0.0, BFacets.make(new String[] { "units", "precision", "max", "min" }, new BIDataValue[] { BUnit.getUnit("degrees angular"), BInteger.make(5), BDouble.make(180.0), BDouble.make(-180.0) }));
  
  /**
   * Get the value of updated latitude
   */
  public double getLatitude() { return getDouble(latitude); }
  
  /**
   * Set the value of updated latitude
   */
  public void setLatitude(double v) { setDouble(latitude, v, null); }

////////////////////////////////////////////////////////////////
// Property: airQualityEnabled
////////////////////////////////////////////////////////////////  
  /**
   * Provide air quality information if available
   */
  public static final Property airQualityEnabled = newProperty(0, true, null);
  
  /**
   * Get the value of provide air quality information if available
   */
  public boolean getAirQualityEnabled() { return getBoolean(airQualityEnabled); }
  
  /**
   * Set the value of provide air quality information if available
   */
  public void setAirQualityEnabled(boolean v) { setBoolean(airQualityEnabled, v, null); }

////////////////////////////////////////////////////////////////
// Property: forecastServer
////////////////////////////////////////////////////////////////  
  /**
   * The server providing forecast information.
   */
  public static final Property forecastServer = newProperty(Flags.HIDDEN, "graphical.weather.gov", null);
  
  /**
   * Get the value of the server providing forecast information.
   */
  public String getForecastServer() { return getString(forecastServer); }
  
  /**
   * Set the value of the server providing forecast information.
   */
  public void setForecastServer(String v) { setString(forecastServer, v, null); }

////////////////////////////////////////////////////////////////
// Property: forecastPath
////////////////////////////////////////////////////////////////  
  /**
   * The xml document for forecast information.
   */
  public static final Property forecastPath = newProperty(Flags.HIDDEN, "/xml/sample_products/browser_interface/ndfdBrowserClientByDay.php", null);
  
  /**
   * Get the value of the xml document for forecast information.
   */
  public String getForecastPath() { return getString(forecastPath); }
  
  /**
   * Set the value of the xml document for forecast information.
   */
  public void setForecastPath(String v) { setString(forecastPath, v, null); }

////////////////////////////////////////////////////////////////
// Property: conditionsServer
////////////////////////////////////////////////////////////////  
  /**
   * The server providing current conditions information.
   */
  public static final Property conditionsServer = newProperty(Flags.HIDDEN, "www.weather.gov", null);
  
  /**
   * Get the value of the server providing current conditions information.
   */
  public String getConditionsServer() { return getString(conditionsServer); }
  
  /**
   * Set the value of the server providing current conditions information.
   */
  public void setConditionsServer(String v) { setString(conditionsServer, v, null); }

////////////////////////////////////////////////////////////////
// Property: conditionsPath
////////////////////////////////////////////////////////////////  
  /**
   * The xml document for current conditions information.
   */
  public static final Property conditionsPath = newProperty(Flags.HIDDEN, "/xml/current_obs/", null);
  
  /**
   * Get the value of the xml document for current conditions information.
   */
  public String getConditionsPath() { return getString(conditionsPath); }
  
  /**
   * Set the value of the xml document for current conditions information.
   */
  public void setConditionsPath(String v) { setString(conditionsPath, v, null); }

////////////////////////////////////////////////////////////////
// Property: advisoriesServer
////////////////////////////////////////////////////////////////  
  /**
   * The server providing advisories information.
   */
  public static final Property advisoriesServer = newProperty(Flags.HIDDEN, "alerts.weather.gov", null);
  
  /**
   * Get the value of the server providing advisories information.
   */
  public String getAdvisoriesServer() { return getString(advisoriesServer); }
  
  /**
   * Set the value of the server providing advisories information.
   */
  public void setAdvisoriesServer(String v) { setString(advisoriesServer, v, null); }

////////////////////////////////////////////////////////////////
// Property: advisoriesPath
////////////////////////////////////////////////////////////////  
  /**
   * The path for advisories information.
   */
  public static final Property advisoriesPath = newProperty(Flags.HIDDEN, "/cap/", null);
  
  /**
   * Get the value of the path for advisories information.
   */
  public String getAdvisoriesPath() { return getString(advisoriesPath); }
  
  /**
   * Set the value of the path for advisories information.
   */
  public void setAdvisoriesPath(String v) { setString(advisoriesPath, v, null); }

////////////////////////////////////////////////////////////////
// Property: advisoriesAlarmExt
////////////////////////////////////////////////////////////////  
  /**
   * Extension for alarms for weather advisories
   */
  public static final Property advisoriesAlarmExt = newProperty(0, new BNwsAdvisoryAlarmExt(), null);
  
  /**
   * Get the value of extension for alarms for weather advisories
   */
  public BNwsAdvisoryAlarmExt getAdvisoriesAlarmExt() { return (BNwsAdvisoryAlarmExt)get(advisoriesAlarmExt); }
  
  /**
   * Set the value of extension for alarms for weather advisories
   */
  public void setAdvisoriesAlarmExt(BNwsAdvisoryAlarmExt v) { set(advisoriesAlarmExt, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////  
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNwsWeatherProvider.class);
  
////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////
  
  private static final BIcon icon = BIcon.make("module://weather/icons/weatherProvider.png");
  
  /**
   * Timeout value to use when reading from http streams.
   */
  public static final int READ_TIMEOUT =    Integer.parseInt(System.getProperty("weather.nws.readTimeout","15000"));
  public static final int CONNECT_TIMEOUT = Integer.parseInt(System.getProperty("weather.nws.connectTimeout","15000"));
  
////////////////////////////////////////////////////////////////
// Globals
////////////////////////////////////////////////////////////////     
  public static NwsStationList stationList = new NwsStationList();
  
////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////  
  
/**
 * Get and update report for current station.  
 **/  
  public void updateReport()
  {
    BWeatherReport thisReport=(BWeatherReport)getParent();
    
    NwsStationList.Station st=stationList.getStation(getStationId());
    
    if (st==null)
    {
      BWeatherService.log.error("Invalid weather station for "+thisReport.getName());
      BForecast[] forecasts=(BForecast[])thisReport.getChildren(bForecastClass!=null?bForecastClass:(bForecastClass=loadClass("[Ljavax.baja.weather.BForecast;",false)));
      for (int nDx=0; nDx<forecasts.length; nDx++)
      {
        BForecast thisFor=forecasts[nDx];
        thisFor.setStatus(BStatus.makeFault(thisFor.getStatus(),true));
      }
      
      thisReport.getCurrent().setStatus(BStatus.makeFault(thisReport.getCurrent().getStatus(),true));
      thisReport.setStatus(BStatus.makeFault(thisReport.getStatus(),true));
      return;
    }
    
    BForecast[] forecasts=(BForecast[])thisReport.getChildren(bForecastClass!=null?bForecastClass:(bForecastClass=loadClass("[Ljavax.baja.weather.BForecast;",false)));
    for (int nDx=0; nDx<forecasts.length; nDx++)
    {
      BForecast thisFor=forecasts[nDx];
      thisFor.setStatus(BStatus.makeFault(thisFor.getStatus(),false));
    }
    
    thisReport.getCurrent().setStatus(BStatus.makeFault(thisReport.getCurrent().getStatus(),false));
    thisReport.setStatus(BStatus.makeFault(thisReport.getStatus(),false));
    
    //Update location
    setLongitude(st.longitude);
    setLatitude(st.latitude);
    
    //Get the advisories.
    try
    { 
      BNwsAdvisoryAlarmExt advisories=getAdvisoriesAlarmExt();
      
      if (advisories.getEnabled()) {
        advisories.getAdvisories(this,thisReport.getCurrent(),st);
      }
      thisReport.getCurrent().getAdvisories().setStatus(BStatus.makeStale(thisReport.getCurrent().getAdvisories().getStatus(),false));
    }
    catch (Exception e)
    {
      thisReport.getCurrent().setStatus(BStatus.makeStale(thisReport.getCurrent().getStatus(),true));
      BWeatherService.log.warning("Updating advisories failed for "+thisReport.getName(),e);
      thisReport.getCurrent().getAdvisories().setStatus(BStatus.makeStale(thisReport.getCurrent().getAdvisories().getStatus(),true));
    }
    
    //Get the current conditions.
    try
    {
      new NwsCurrentReader(this).getCurrent(this,thisReport.getCurrent(),st);
      new EpaCurrentReader(this).getCurrent(this,thisReport.getCurrent(),st);
      
      //Check if the current conditions are 3 hours or older
      boolean bStale=false;
      if ((!thisReport.getCurrent().getObserved().isNull())&&(thisReport.getCurrent().getObserved().isBefore(BAbsTime.now().subtract(BRelTime.makeHours(3))))) {
        bStale=true;
      }
      thisReport.getCurrent().setStatus(BStatus.makeStale(thisReport.getCurrent().getStatus(),bStale));
      
          
      if (BWeatherService.log.isTraceOn()) {
        BWeatherService.log.trace("Updated current conditions for "+thisReport.getName());
      }
    }
    catch (Exception e)
    {
      thisReport.getCurrent().setStatus(BStatus.makeStale(thisReport.getCurrent().getStatus(),true));
      BWeatherService.log.warning("Updating current conditions failed for "+thisReport.getName(),e);
    }
      
    //Get the forecast.
    try
    {
      BForecast[] f=new NwsForecastReader(this).getForecast(st,getOutlook());
      new EpaForecastReader(this).getForecast(st,f);
      thisReport.setForecast(f);
      
      if (BWeatherService.log.isTraceOn()) {
        BWeatherService.log.trace("Updated forecast for "+thisReport.getName());
      }
          
      BForecast[] updated=(BForecast[])thisReport.getChildren(bForecastClass!=null?bForecastClass:(bForecastClass=loadClass("[Ljavax.baja.weather.BForecast;",false)));
      for (int nDx=0; nDx<updated.length; nDx++)
      {
        BForecast thisFor=updated[nDx];
        thisFor.setStatus(BStatus.makeStale(thisFor.getStatus(),false));
      }
    }
    catch (Exception e)
    {
      BForecast[] failed=(BForecast[])thisReport.getChildren(bForecastClass!=null?bForecastClass:(bForecastClass=loadClass("[Ljavax.baja.weather.BForecast;",false)));
      for (int nDx=0; nDx<failed.length; nDx++)
      {
        BForecast thisFor=failed[nDx];
        thisFor.setStatus(BStatus.makeStale(thisFor.getStatus(),true));
      }
      
      BWeatherService.log.warning("Updating forecast failed for "+thisReport.getName(),e);
    }
  }
  
  public String toString(Context c)
  {
    NwsStationList.Station st=stationList.getStation(getStationId());
    
    if (st!=null)
    {
      StringBuffer sb=new StringBuffer();
      sb.append(st.name);
      sb.append(", ").append(st.state);
      return sb.toString();
    }
    else
    {
      return getStationId();
    }
  }
  
  public void changed(Property prop, Context c)
  {
    super.changed(prop, c);
    if (!isRunning()) {
      return;
    }
    
    if (prop.equals(stationId))
    {
      setLocation("");
      ((BWeatherReport)getParent()).updateWeatherReport();
    }
  }
  
  public BIcon getIcon() { return icon; }
  
////////////////////////////////////////////////////////////////
// Class lookup
////////////////////////////////////////////////////////////////
  /**
   * Load a class by name; unless isArray is set, the component
   * type of the named array class is returned.
   */
  static Class loadClass(String name, boolean isArray) 
  {
    try
    {
      Class c=Class.forName(name);
      if (!isArray) {
        c = c.getComponentType();
      }
      return c;
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  static Class bForecastClass;

}
