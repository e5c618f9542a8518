// Stand-in for the host weather module's one-day forecast: plain properties, with sunrise and sunset worked out for the day.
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

public class BForecast
  extends BComponent
{
  public static final Property status = newProperty(0, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  public static final Property date = newProperty(0, BAbsTime.NULL, null);
  public BAbsTime getDate() { return (BAbsTime)get(date); }
  public void setDate(BAbsTime v) { set(date, v, null); }

  public static final Property lastUpdate = newProperty(0, BAbsTime.NULL, null);
  public void setLastUpdate(BAbsTime v) { set(lastUpdate, v, null); }

  public static final Property high = newProperty(0, new BStatusNumeric(), null);
  public BStatusNumeric getHigh() { return (BStatusNumeric)get(high); }
  public void setHigh(BStatusNumeric v) { set(high, v, null); }

  public static final Property low = newProperty(0, new BStatusNumeric(), null);
  public BStatusNumeric getLow() { return (BStatusNumeric)get(low); }
  public void setLow(BStatusNumeric v) { set(low, v, null); }

  public static final Property precipChance = newProperty(0, new BStatusNumeric(), null);
  public BStatusNumeric getPrecipChance() { return (BStatusNumeric)get(precipChance); }
  public void setPrecipChance(BStatusNumeric v) { set(precipChance, v, null); }

  public static final Property weatherSummary = newProperty(0, new BStatusString(), null);
  public BStatusString getWeatherSummary() { return (BStatusString)get(weatherSummary); }
  public void setWeatherSummary(BStatusString v) { set(weatherSummary, v, null); }

  public static final Property state = newProperty(0, new BStatusEnum(BWeatherState.unknown), null);
  public BStatusEnum getState() { return (BStatusEnum)get(state); }
  public void setState(BStatusEnum v) { set(state, v, null); }

  public static final Property ozone = newProperty(0, new BStatusNumeric(), null);
  public BStatusNumeric getOzone() { return (BStatusNumeric)get(ozone); }

  public static final Property particulateMatter = newProperty(0, new BStatusNumeric(), null);
  public BStatusNumeric getParticulateMatter() { return (BStatusNumeric)get(particulateMatter); }

  public static final Property sunrise = newProperty(0, BAbsTime.NULL, null);

  public static final Property sunset = newProperty(0, BAbsTime.NULL, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BForecast.class);

  /**
   * Set sunrise and sunset for the given day at the given place.
   */
  public void setSun(BAbsTime day, double latitude, double longitude)
  {
    set(sunrise, sun(day, latitude, longitude, -1), null);
    set(sunset, sun(day, latitude, longitude, 1), null);
  }

  /**
   * Sunrise (side -1) or sunset (side 1) on the day of the given time, by
   * the sunrise equation; NULL when the sun does not rise or set that day.
   */
  static BAbsTime sun(BAbsTime day, double latitude, double longitude, int side)
  {
    double n = Math.floor(day.getMillis() / 86400000.0 + 2440587.5 - 2451545.0 + 0.0008);
    double j = n - longitude / 360.0;
    double m = Math.toRadians((357.5291 + 0.98560028 * j) % 360.0);
    double c = 1.9148 * Math.sin(m) + 0.02 * Math.sin(2 * m) + 0.0003 * Math.sin(3 * m);
    double l = Math.toRadians((Math.toDegrees(m) + c + 180.0 + 102.9372) % 360.0);
    double transit = 2451545.0 + j + 0.0053 * Math.sin(m) - 0.0069 * Math.sin(2 * l);
    double decl = Math.asin(Math.sin(l) * Math.sin(Math.toRadians(23.44)));
    double lat = Math.toRadians(latitude);
    double cosw = (Math.sin(Math.toRadians(-0.833)) - Math.sin(lat) * Math.sin(decl)) / (Math.cos(lat) * Math.cos(decl));
    if (Math.abs(cosw) > 1) return BAbsTime.NULL;
    double jd = transit + side * Math.toDegrees(Math.acos(cosw)) / 360.0;
    return BAbsTime.make((long)((jd - 2440587.5) * 86400000.0));
  }
}
