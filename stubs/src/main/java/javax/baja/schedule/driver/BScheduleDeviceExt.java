// Stand-in for the host framework's schedules extension of a device: holds the schedules a device imports or exports.
package javax.baja.schedule.driver;

import javax.baja.driver.BDeviceExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BScheduleDeviceExt
  extends BDeviceExt
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BScheduleDeviceExt.class);
}
