// Stand-in for the host framework's password value.
package javax.baja.security;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPassword extends BSimple
{
  public static final BPassword DEFAULT = new BPassword("");

  public static BPassword make(String value) { return value == null || value.length() == 0 ? DEFAULT : new BPassword(value); }

  private BPassword(String value) { this.value = value; }

  public String getValue() { return value; }
  public String getString() { return value; }

  public String encodeToString() { return value; }
  public BObject decodeFromString(String s) { return make(s); }

  /** The text shown for a password hides it. */
  public String toString(javax.baja.sys.Context cx) { return "*".repeat(value.length()); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPassword.class);

  private final String value;
}
