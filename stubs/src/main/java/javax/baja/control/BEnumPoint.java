// Stand-in for the host framework's enum point: a control point whose value is a BStatusEnum.
package javax.baja.control;

import javax.baja.status.BStatusEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEnumPoint
  extends BControlPoint
{
  public static final Property out = newProperty(Flags.READONLY, new BStatusEnum(), null);

  public Property getOutProperty() { return out; }
  public BStatusEnum getOut() { return (BStatusEnum)get(out); }
  public javax.baja.sys.BFacets getEnumFacets() { return getFacets(); }
  public BEnum getEnum() { return getOut().getValue(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumPoint.class);
}
