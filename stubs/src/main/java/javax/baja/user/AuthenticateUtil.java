// Stand-in for the host framework's password check of a user of a user service.
package javax.baja.user;

import javax.baja.security.AuthenticationException;
import javax.baja.sys.Context;

public final class AuthenticateUtil
{
  /** The user when the name and password match one that can log in; else the failure is recorded and thrown. */
  public static BUser authenticateUsernameAndPassword(String name, String password, BUserService service, Context cx)
    throws AuthenticationException
  {
    BUser user = service.getUser(name);
    if (user == null) throw new AuthenticationException("Unknown user: " + name);
    if (!user.getPassword().getValue().equals(password == null ? "" : password) || !service.canLogin(user))
    {
      user.authenticateFailed(service);
      service.auditLoginAttempt(false, user, cx);
      throw new AuthenticationException("Authentication failed: " + name);
    }
    user.authenticateOk(service);
    service.auditLoginAttempt(true, user, cx);
    return user;
  }
}
