// Stand-in for the host framework's simple values: a string.
package javax.baja.sys;

public final class BString extends BSimple
  implements javax.baja.data.BIDataValue
{
  public static BString make(String s) { return s == null || s.length() == 0 ? DEFAULT : new BString(s); }

  private BString(String s) { this.s = s; }

  public String getString() { return s; }

  public String encodeToString() { return s; }
  public BObject decodeFromString(String s) { return make(s); }
  public String toString(Context cx) { return s; }

  public static final BString DEFAULT = new BString("");

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BString.class);

  private final String s;
}
