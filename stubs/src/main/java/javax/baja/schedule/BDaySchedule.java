// Stand-in for the host framework's day schedule: a component holding a day's time slots.
package javax.baja.schedule;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDaySchedule extends BComponent
{
  /** Adds a time slot under a unique name. */
  public void add(BTimeSchedule time) { add("time?", time); }

  /** The day's time slots in the order they were added. */
  public BTimeSchedule[] getTimes() { return getChildren(BTimeSchedule.class); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDaySchedule.class);
}
