// Stand-in for the host framework's boolean point: a control point whose value is a BStatusBoolean.
package javax.baja.control;

import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanPoint
  extends BControlPoint
{
  public static final Property out = newProperty(Flags.READONLY, new BStatusBoolean(), null);
  /** A boolean point's facets name its true and false texts. */
  public static final Property facets = newProperty(0, javax.baja.sys.BFacets.makeBoolean(), null);

  public Property getOutProperty() { return out; }
  public BStatusBoolean getOut() { return (BStatusBoolean)get(out); }
  public javax.baja.sys.BFacets getBooleanFacets() { return getFacets(); }
  public boolean getBoolean() { return getOut().getValue(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanPoint.class);
}
