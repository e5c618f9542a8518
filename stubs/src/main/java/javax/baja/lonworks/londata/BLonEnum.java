// Stand-in for the host LonWorks driver's enum data element: an ordinal in its range.
package javax.baja.lonworks.londata;

import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BLonEnum
  extends BLonPrimitive
{
  public static BLonEnum make(BDynamicEnum v) { return new BLonEnum(v); }

  private BLonEnum(BDynamicEnum v) { this.v = v; }

  public BLonPrimitive withValue(float f) { return make(BDynamicEnum.make(Math.round(f), v.getRange())); }

  public String encodeToString() { return v.encodeToString(); }
  public BObject decodeFromString(String s) throws java.io.IOException { return make((BDynamicEnum)v.decodeFromString(s)); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonEnum.class);

  private final BDynamicEnum v;
}
