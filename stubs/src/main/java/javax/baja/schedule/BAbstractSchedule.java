// Stand-in for the host framework's schedule: the base of the schedules, with the time its output next changes (null when not evaluated).
package javax.baja.schedule;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAbstractSchedule
  extends BComponent
{
  public static final Property nextTime = newProperty(Flags.READONLY, BAbsTime.NULL, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractSchedule.class);
}
