// Stand-in for the host LonWorks driver's modify flags: the six restrictions on changing a configuration parameter, kept as bits 0..5 and encoded as their hex value.
package javax.baja.lonworks.datatypes;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BModifyFlags
  extends BSimple
{
  public static final BModifyFlags DEFAULT = new BModifyFlags(0);

  public static BModifyFlags fromFlags(int bits) { return new BModifyFlags(bits & 0x3F); }

  public static BModifyFlags make(boolean f0, boolean f1, boolean f2, boolean f3, boolean f4, boolean f5)
  {
    return new BModifyFlags((f0 ? 1 : 0) | (f1 ? 2 : 0) | (f2 ? 4 : 0) | (f3 ? 8 : 0) | (f4 ? 16 : 0) | (f5 ? 32 : 0));
  }

  private BModifyFlags(int bits) { this.bits = bits; }

  public String encodeToString() { return Integer.toHexString(bits); }
  public BObject decodeFromString(String s) { return fromFlags(Integer.parseInt(s.trim(), 16)); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModifyFlags.class);

  private final int bits;
}
