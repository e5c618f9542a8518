// Stand-in for the host LonWorks driver's integer data element.
package javax.baja.lonworks.londata;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BLonInteger
  extends BLonPrimitive
{
  public static BLonInteger make(int v) { return new BLonInteger(v); }

  private BLonInteger(int v) { this.v = v; }

  public BLonPrimitive withValue(float f) { return make(Math.round(f)); }

  public String encodeToString() { return Integer.toString(v); }
  public BObject decodeFromString(String s) { return make(Integer.parseInt(s.trim())); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonInteger.class);

  private final int v;
}
