// Stand-in for the host framework's simple values: an int.
package javax.baja.sys;

public final class BInteger extends BNumber
  implements javax.baja.data.BIDataValue
{
  public static BInteger make(int i) { return i == 0 ? DEFAULT : new BInteger(i); }
  public static BInteger make(String s) { return make(Integer.parseInt(s.trim())); }

  private BInteger(int i) { this.i = i; }

  public int getInt() { return i; }
  public double getDouble() { return i; }

  public String encodeToString() { return Integer.toString(i); }
  public BObject decodeFromString(String s) { return make(Integer.parseInt(s.trim())); }

  public static final BInteger DEFAULT = new BInteger(0);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInteger.class);

  private final int i;
}
