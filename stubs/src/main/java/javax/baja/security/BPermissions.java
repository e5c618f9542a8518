// Stand-in for the host framework's permissions: the operations (read, write, invoke, at operator and admin level) one may do, kept as its string encoding.
package javax.baja.security;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPermissions extends BSimple
{
  public static final BPermissions none = new BPermissions("");
  public static final BPermissions all = new BPermissions("rwiRWI");
  public static final BPermissions DEFAULT = none;

  public static BPermissions make(String s) { return s.length() == 0 ? none : new BPermissions(s); }

  /** Operator read, write, invoke are bits 0, 1, 2; admin read, write, invoke bits 4, 5, 6. */
  public static BPermissions make(int mask)
  {
    String letters = "rwi RWI";
    StringBuilder s = new StringBuilder();
    for (int i=0; i<letters.length(); ++i) if (letters.charAt(i) != ' ' && (mask & (1 << i)) != 0) s.append(letters.charAt(i));
    return make(s.toString());
  }

  private BPermissions(String s) { this.s = s; }

  /** The bit mask (see make(int)) of these permissions. */
  public int getMask()
  {
    String letters = "rwi RWI";
    int m = 0;
    for (int i=0; i<letters.length(); ++i) if (letters.charAt(i) != ' ' && s.indexOf(letters.charAt(i)) >= 0) m |= 1 << i;
    return m;
  }

  /** Are all the permission bits of mask granted? */
  public boolean has(int mask) { return (getMask() & mask) == mask; }

  public String encodeToString() { return s; }
  public BObject decodeFromString(String s) { return make(s); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPermissions.class);

  private final String s;
}
