// Stand-in for the host framework's sign-in failure.
package javax.baja.security;

import javax.baja.sys.BajaRuntimeException;

public class AuthenticationException extends BajaRuntimeException
{
  public AuthenticationException() {}
  public AuthenticationException(String msg) { super(msg); }
  public AuthenticationException(String msg, Throwable cause, BICredentials credentials) { super(msg, cause); }
  public AuthenticationException(AuthenticationRealm realm, String msg, Throwable cause) { super(msg, cause); this.realm = realm; }

  /** The realm the sign-in failed on, or null. */
  public AuthenticationRealm getAuthenticationRealm() { return realm; }
  private AuthenticationRealm realm;
}
