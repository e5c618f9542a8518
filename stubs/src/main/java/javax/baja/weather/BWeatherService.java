// Stand-in for the host weather module's service: holds the weather reports and the air quality API key.
package javax.baja.weather;

import javax.baja.log.Log;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWeatherService
  extends BAbstractService
{
  public static final Property airQualityApiKey = newProperty(0, "", null);
  public String getAirQualityApiKey() { return getString(airQualityApiKey); }
  public void setAirQualityApiKey(String v) { setString(airQualityApiKey, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWeatherService.class);

  public static final Log log = Log.getLog("weather");
}
