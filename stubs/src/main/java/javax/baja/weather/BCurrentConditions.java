// Stand-in for the host weather module's current conditions: plain properties, with sunrise and sunset worked out for today.
package javax.baja.weather;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.weather.advisory.BAdvisoryContainer;

public class BCurrentConditions
  extends BComponent
{
  public static final Property status = newProperty(0, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  public static final Property observed = newProperty(0, BAbsTime.NULL, null);
  public BAbsTime getObserved() { return (BAbsTime)get(observed); }
  public void setObserved(BAbsTime v) { set(observed, v, null); }

  public static final Property lastUpdate = newProperty(0, BAbsTime.NULL, null);
  public void setLastUpdate(BAbsTime v) { set(lastUpdate, v, null); }

  public static final Property state = newProperty(0, new BStatusEnum(BWeatherState.unknown), null);
  public BStatusEnum getState() { return (BStatusEnum)get(state); }

  public static final Property weatherSummary = newProperty(0, new BStatusString(), null);
  public BStatusString getWeatherSummary() { return (BStatusString)get(weatherSummary); }

  public static final Property temp = newProperty(0, new BStatusNumeric(), null);
  public BStatusNumeric getTemp() { return (BStatusNumeric)get(temp); }

  public static final Property dewPoint = newProperty(0, new BStatusNumeric(), null);
  public BStatusNumeric getDewPoint() { return (BStatusNumeric)get(dewPoint); }

  public static final Property humidity = newProperty(0, new BStatusNumeric(), null);
  public BStatusNumeric getHumidity() { return (BStatusNumeric)get(humidity); }

  public static final Property pressure = newProperty(0, new BStatusNumeric(), null);
  public BStatusNumeric getPressure() { return (BStatusNumeric)get(pressure); }

  public static final Property windDirection = newProperty(0, new BStatusEnum(BWindDirection.variable), null);
  public BStatusEnum getWindDirection() { return (BStatusEnum)get(windDirection); }

  public static final Property windSpeed = newProperty(0, new BStatusNumeric(), null);
  public BStatusNumeric getWindSpeed() { return (BStatusNumeric)get(windSpeed); }

  public static final Property windGust = newProperty(0, new BStatusNumeric(), null);
  public BStatusNumeric getWindGust() { return (BStatusNumeric)get(windGust); }

  public static final Property windChill = newProperty(0, new BStatusNumeric(), null);
  public BStatusNumeric getWindChill() { return (BStatusNumeric)get(windChill); }

  public static final Property heatIndex = newProperty(0, new BStatusNumeric(), null);
  public BStatusNumeric getHeatIndex() { return (BStatusNumeric)get(heatIndex); }

  public static final Property visibility = newProperty(0, new BStatusNumeric(), null);
  public BStatusNumeric getVisibility() { return (BStatusNumeric)get(visibility); }

  public static final Property ozone = newProperty(0, new BStatusNumeric(), null);
  public BStatusNumeric getOzone() { return (BStatusNumeric)get(ozone); }

  public static final Property particulateMatter = newProperty(0, new BStatusNumeric(), null);
  public BStatusNumeric getParticulateMatter() { return (BStatusNumeric)get(particulateMatter); }

  public static final Property sunrise = newProperty(0, BAbsTime.NULL, null);

  public static final Property sunset = newProperty(0, BAbsTime.NULL, null);

  public static final Property advisories = newProperty(0, new BAdvisoryContainer(), null);
  public BAdvisoryContainer getAdvisories() { return (BAdvisoryContainer)get(advisories); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCurrentConditions.class);

  /**
   * Set today's sunrise and sunset at the given place.
   */
  public void setSun(double longitude, double latitude)
  {
    BAbsTime now = BAbsTime.now();
    set(sunrise, BForecast.sun(now, latitude, longitude, -1), null);
    set(sunset, BForecast.sun(now, latitude, longitude, 1), null);
  }
}
