// Stand-in for the host driver framework's alarm device extension: a device's alarm extension with the actions that route an alarm to the device and pass an ack back to it.
package javax.baja.driver.alarm;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.driver.BDeviceExt;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAlarmDeviceExt
  extends BDeviceExt
{
  public static final Action routeAlarm = newAction(0, new BAlarmRecord(), null);
  public static final Action ackAlarm = newAction(0, new BAlarmRecord(), null);

  public void routeAlarm(BAlarmRecord rec) { invoke(routeAlarm, rec, null); }
  public BBoolean ackAlarm(BAlarmRecord rec) { return (BBoolean)invoke(ackAlarm, rec, null); }

  public abstract void doRouteAlarm(BAlarmRecord rec) throws Exception;
  public abstract BBoolean doAckAlarm(BAlarmRecord rec) throws Exception;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmDeviceExt.class);
}
