// Stand-in for the host framework's numeric point: a control point whose value is a BStatusNumeric.
package javax.baja.control;

import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNumericPoint
  extends BControlPoint
{
  public static final Property out = newProperty(Flags.READONLY, new BStatusNumeric(), null);

  public Property getOutProperty() { return out; }
  public BStatusNumeric getOut() { return (BStatusNumeric)get(out); }
  public javax.baja.sys.BFacets getNumericFacets() { return getFacets(); }
  public double getNumeric() { return getOut().getValue(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumericPoint.class);
}
