// Stand-in for the host framework's permissions of a user per category, kept as its string encoding.
package javax.baja.security;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPermissionsMap extends BSimple
{
  public static final BPermissionsMap DEFAULT = new BPermissionsMap("");
  /** All permissions in every category. */
  public static final BPermissionsMap SUPER_USER = new BPermissionsMap("super");

  public boolean isSuperUser() { return s.equals(SUPER_USER.s); }

  public static BPermissionsMap make(String s) { return s.length() == 0 ? DEFAULT : new BPermissionsMap(s); }

  /** The permissions per category number (index 0 unused); encoded "1=rwi,2=r". */
  public static BPermissionsMap make(BPermissions[] perms)
  {
    StringBuilder s = new StringBuilder();
    for (int i=1; i<perms.length; ++i)
      if (perms[i] != null) s.append(s.length() > 0 ? "," : "").append(i).append('=').append(perms[i].encodeToString());
    return make(s.toString());
  }

  private BPermissionsMap(String s) { this.s = s; }

  public String encodeToString() { return s; }
  public BObject decodeFromString(String s) { return make(s); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPermissionsMap.class);

  private final String s;
}
