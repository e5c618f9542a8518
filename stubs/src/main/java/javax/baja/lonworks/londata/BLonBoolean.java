// Stand-in for the host LonWorks driver's boolean data element.
package javax.baja.lonworks.londata;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BLonBoolean
  extends BLonPrimitive
{
  public static BLonBoolean make(boolean v) { return new BLonBoolean(v); }

  private BLonBoolean(boolean v) { this.v = v; }

  public BLonPrimitive withValue(float f) { return make(f != 0); }

  public String encodeToString() { return Boolean.toString(v); }
  public BObject decodeFromString(String s) { return make(Boolean.parseBoolean(s.trim())); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonBoolean.class);

  private final boolean v;
}
