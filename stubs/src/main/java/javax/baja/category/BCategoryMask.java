// Stand-in for the host framework's category mask: the set of categories of an object, encoded as hex digits (bit n is category n+1).
package javax.baja.category;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BCategoryMask extends BSimple
{
  public static BCategoryMask make(String hex)
  {
    String s = hex == null ? "" : hex.trim().toLowerCase();
    while (s.startsWith("0")) s = s.substring(1);
    return s.length() == 0 ? NULL : new BCategoryMask(s);
  }

  private BCategoryMask(String s) { this.s = s; }

  public boolean isNull() { return s.length() == 0; }

  public String encodeToString() { return s; }
  public BObject decodeFromString(String s) { return make(s); }

  public static final BCategoryMask NULL = new BCategoryMask("");
  public static final BCategoryMask DEFAULT = NULL;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCategoryMask.class);

  private final String s;
}
