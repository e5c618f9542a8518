// Stand-in for the host framework's weekly schedule: a component whose facets describe the value it outputs.
package javax.baja.schedule;

import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BWeeklySchedule
  extends BAbstractSchedule
{
  public static final Property facets = newProperty(0, BFacets.NULL, null);

  public BFacets getFacets() { return (BFacets)get(facets); }
  public void setFacets(BFacets v) { set(facets, v, null); }

  /** The day schedule of the weekday, a child named after the day (made on first use). */
  public BDaySchedule get(javax.baja.sys.BWeekday day)
  {
    BDaySchedule d = (BDaySchedule)get(day.getTag());
    if (d == null) add(day.getTag(), d = new BDaySchedule());
    return d;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWeeklySchedule.class);
}
