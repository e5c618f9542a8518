package javax.baja.web;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAuthenticationType is how web users sign in: cookieDigest, the login form and a session cookie.
 */
public final class BAuthenticationType
  extends BFrozenEnum
{

  public static final int COOKIE_DIGEST = 0;

  public static final BAuthenticationType cookieDigest = new BAuthenticationType(COOKIE_DIGEST);

  public static final BAuthenticationType DEFAULT = cookieDigest;

  private BAuthenticationType(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAuthenticationType.class);

}
