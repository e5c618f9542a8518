// Stand-in for the host LonWorks driver's double data element.
package javax.baja.lonworks.londata;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BLonDouble
  extends BLonPrimitive
{
  public static BLonDouble make(double v) { return new BLonDouble(v); }

  private BLonDouble(double v) { this.v = v; }

  public BLonPrimitive withValue(float f) { return make((double)f); }

  public String encodeToString() { return Double.toString(v); }
  public BObject decodeFromString(String s) { return make(Double.parseDouble(s.trim())); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonDouble.class);

  private final double v;
}
