// Stand-in for the host weather module's provider base: a report's child that fills the report from its source.
package javax.baja.weather;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BWeatherProvider
  extends BComponent
{
  /**
   * Fill the parent BWeatherReport.
   */
  public abstract void updateReport();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWeatherProvider.class);
}
