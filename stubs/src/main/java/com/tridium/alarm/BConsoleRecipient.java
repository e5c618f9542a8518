// Stand-in for the host alarm module's console recipient: the alarm console's end of the alarm class links; the console shows the alarm service's records.
package com.tridium.alarm;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BConsoleRecipient
  extends BComponent
{
  public static final Action routeAlarm = newAction(0, new BAlarmRecord(), null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConsoleRecipient.class);

  /** The alarm service has saved the record already, and the console lists what it saved. */
  public void doRouteAlarm(BAlarmRecord rec) {}
}
