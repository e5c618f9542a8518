// Stand-in for the host framework's simple values: a boolean.
package javax.baja.sys;

public final class BBoolean extends BSimple
  implements javax.baja.data.BIDataValue
{
  public static final BBoolean TRUE = new BBoolean(true);
  public static final BBoolean FALSE = new BBoolean(false);
  public static final BBoolean DEFAULT = FALSE;

  public static BBoolean make(boolean b) { return b ? TRUE : FALSE; }
  /** TRUE for "true" in any case, else FALSE. */
  public static BBoolean make(String s) { return make(Boolean.parseBoolean(s.trim())); }

  private BBoolean(boolean b) { this.b = b; }

  public boolean getBoolean() { return b; }
  public boolean isActive() { return b; }

  public String encodeToString() { return String.valueOf(b); }
  public BObject decodeFromString(String s) { return make(Boolean.parseBoolean(s.trim())); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBoolean.class);

  private final boolean b;
}
