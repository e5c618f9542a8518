// Stand-in for the host framework's status value: a numeric with its status.
package javax.baja.status;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStatusNumeric extends BStatusValue
{
  public static final Property value = newProperty(0, 0.0, null);

  public BStatusNumeric() {}
  public BStatusNumeric(double v) { setValue(v); }
  public BStatusNumeric(double v, BStatus s) { setValue(v); setStatus(s); }

  public double getValue() { return getDouble(value); }
  public double getNumeric() { return getValue(); }
  public void setValue(double v) { setDouble(value, v, null); }

  public Property getValueProperty() { return value; }

  /** The facets (units, precision) of the point holding the value, or NULL. */
  public javax.baja.sys.BFacets getStatusValueFacets()
  {
    javax.baja.sys.BValue f = getParent() == null ? null : getParent().get("facets");
    return f instanceof javax.baja.sys.BFacets ? (javax.baja.sys.BFacets)f : javax.baja.sys.BFacets.NULL;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusNumeric.class);
}
