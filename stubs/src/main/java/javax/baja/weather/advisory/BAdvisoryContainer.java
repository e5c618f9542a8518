// Stand-in for the host weather module's advisory folder: keeps one advisory child per id.
package javax.baja.weather.advisory;

import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAdvisoryContainer
  extends BComponent
{
  public static final Property status = newProperty(0, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAdvisoryContainer.class);

  /**
   * Add the advisory, replacing the one with the same id if there is one.
   */
  public void advisory(BAdvisory advisory)
  {
    BAdvisory[] kids = getChildren(BAdvisory.class);
    for (int i=0; i<kids.length; i++)
    {
      if (kids[i].getId().equals(advisory.getId()))
      {
        set(kids[i].getName(), advisory);
        return;
      }
    }
    add("advisory?", advisory);
  }

  /**
   * The advisory with the most urgent urgency, or null if there is none.
   */
  public BAdvisory getMostUrgent()
  {
    BAdvisory most = null;
    BAdvisory[] kids = getChildren(BAdvisory.class);
    for (int i=0; i<kids.length; i++)
    {
      if (most == null || kids[i].getUrgency().getValue().getOrdinal() < most.getUrgency().getValue().getOrdinal())
        most = kids[i];
    }
    return most;
  }
}
