// Stand-in for the host framework's numeric weekly schedule.
package javax.baja.schedule;

import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNumericSchedule
  extends BWeeklySchedule
{
  public static final Property out = newProperty(Flags.READONLY, new BStatusNumeric(), null);
  public static final Property defaultOutput = newProperty(0, new BStatusNumeric(), null);

  public BStatusNumeric getDefaultOutput() { return (BStatusNumeric)get(defaultOutput); }
  public void setDefaultOutput(BStatusNumeric v) { set(defaultOutput, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumericSchedule.class);
}
