// Stand-in for the host framework's interval trigger mode: a trigger fires once every interval.
package javax.baja.control.trigger;

import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BIntervalTriggerMode
  extends BSimple
{
  public static final BIntervalTriggerMode DEFAULT = new BIntervalTriggerMode(BRelTime.makeMinutes(15));

  public static BIntervalTriggerMode make(BRelTime interval) { return new BIntervalTriggerMode(interval); }

  private BIntervalTriggerMode(BRelTime interval) { this.interval = interval; }

  public BRelTime getInterval() { return interval; }

  public String encodeToString() { return interval.encodeToString(); }
  public BObject decodeFromString(String s) { return make((BRelTime)BRelTime.DEFAULT.decodeFromString(s)); }
  public boolean equals(Object o) { return o instanceof BIntervalTriggerMode && ((BIntervalTriggerMode)o).interval.equals(interval); }
  public int hashCode() { return interval.hashCode(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIntervalTriggerMode.class);

  private final BRelTime interval;
}
