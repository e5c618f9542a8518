// Stand-in for the host framework's boolean weekly schedule.
package javax.baja.schedule;

import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanSchedule
  extends BWeeklySchedule
{
  public static final Property out = newProperty(Flags.READONLY, new BStatusBoolean(), null);
  public static final Property defaultOutput = newProperty(0, new BStatusBoolean(), null);

  public BStatusBoolean getDefaultOutput() { return (BStatusBoolean)get(defaultOutput); }
  public void setDefaultOutput(BStatusBoolean v) { set(defaultOutput, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanSchedule.class);
}
