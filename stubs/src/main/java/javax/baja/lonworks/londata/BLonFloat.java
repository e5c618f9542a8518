// Stand-in for the host LonWorks driver's float data element.
package javax.baja.lonworks.londata;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BLonFloat
  extends BLonPrimitive
{
  public static BLonFloat make(float v) { return new BLonFloat(v); }

  private BLonFloat(float v) { this.v = v; }

  public BLonPrimitive withValue(float f) { return make(f); }

  public String encodeToString() { return Float.toString(v); }
  public BObject decodeFromString(String s) { return make(Float.parseFloat(s.trim())); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonFloat.class);

  private final float v;
}
