// Stand-in for the host weather module's report: current conditions and forecasts, filled by its provider children.
package javax.baja.weather;

import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWeatherReport
  extends BComponent
{
  public static final Property status = newProperty(0, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  public static final Property current = newProperty(0, new BCurrentConditions(), null);
  public BCurrentConditions getCurrent() { return (BCurrentConditions)get(current); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWeatherReport.class);

  /**
   * Replace the forecast children with the given days, in order.
   */
  public void setForecast(BForecast[] forecast)
  {
    BForecast[] old = getChildren(BForecast.class);
    for (int i=0; i<old.length; i++) remove(old[i]);
    for (int i=0; i<forecast.length; i++) add("forecast?", forecast[i]);
  }

  /**
   * Have each provider child update this report.
   */
  public void updateWeatherReport()
  {
    BWeatherProvider[] p = getChildren(BWeatherProvider.class);
    for (int i=0; i<p.length; i++) p[i].updateReport();
  }
}
