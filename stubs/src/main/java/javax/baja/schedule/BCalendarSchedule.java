// Stand-in for the host framework's calendar schedule: true on its special days.
package javax.baja.schedule;

import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCalendarSchedule
  extends BAbstractSchedule
{
  public static final Property out = newProperty(Flags.READONLY, new BStatusBoolean(), null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCalendarSchedule.class);
}
