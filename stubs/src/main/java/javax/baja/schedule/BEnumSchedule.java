// Stand-in for the host framework's enum weekly schedule.
package javax.baja.schedule;

import javax.baja.status.BStatusEnum;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEnumSchedule
  extends BWeeklySchedule
{
  public static final Property out = newProperty(Flags.READONLY, new BStatusEnum(), null);
  public static final Property defaultOutput = newProperty(0, new BStatusEnum(), null);

  public BStatusEnum getDefaultOutput() { return (BStatusEnum)get(defaultOutput); }
  public void setDefaultOutput(BStatusEnum v) { set(defaultOutput, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumSchedule.class);
}
