// Stand-in for the host framework's simple values: a long.
package javax.baja.sys;

public final class BLong extends BNumber
  implements javax.baja.data.BIDataValue
{
  public static BLong make(long l) { return l == 0 ? DEFAULT : new BLong(l); }

  private BLong(long l) { this.l = l; }

  public long getLong() { return l; }
  public double getDouble() { return l; }

  public String encodeToString() { return Long.toString(l); }
  public BObject decodeFromString(String s) { return make(Long.parseLong(s.trim())); }

  public static final BLong DEFAULT = new BLong(0);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLong.class);

  private final long l;
}
