// Stand-in for the host framework's user service: its BUser children, sign-in by user name and password, and the login audit.
package javax.baja.user;

import com.tridium.sys.Nre;

import javax.baja.naming.SlotPath;
import javax.baja.security.AuditEvent;
import javax.baja.security.AuthenticationException;
import javax.baja.security.BHttpFoxCredentials;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUserService extends BAbstractService
{
  /** Failed logins in a row that lock a user out; 0 never locks. */
  public static final Property maxBadLogins = newProperty(0, 5, null);

  public int getMaxBadLogins() { return getInt(maxBadLogins); }
  public void setMaxBadLogins(int v) { setInt(maxBadLogins, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUserService.class);

  /** The running station's user service, or null. */
  public static BUserService getService()
  {
    javax.baja.sys.BComponent[] all = Sys.getServices(TYPE);
    return all.length == 0 ? null : (BUserService)all[0];
  }

  /** The user named "guest"; a user service always has one, so it is added when missing, disabled. */
  public BUser getGuest() { return builtInUser("guest", false); }

  /** The user named "admin"; a user service always has one, so it is added when missing. */
  public BUser getAdmin() { return builtInUser("admin", true); }

  private BUser builtInUser(String name, boolean enabled)
  {
    BUser u = getUser(name);
    if (u == null) { u = new BUser(); u.setEnabled(enabled); add(name, u); }
    return u;
  }

  /**
   * A strong password has at least 8 characters, an upper and a lower case letter
   * and a digit; any other is refused.
   */
  public static void checkStrongPassword(String password)
  {
    if (password == null || password.length() < 8 || !password.matches(".*[A-Z].*")
        || !password.matches(".*[a-z].*") || !password.matches(".*[0-9].*"))
      throw new IllegalArgumentException("password needs 8 characters with upper and lower case letters and a digit");
  }

  /** An instance of the first agent of the agent type registered on this service's type, or null. */
  public javax.baja.sys.BObject getAuthAgent(Type agentType)
  {
    for (javax.baja.registry.TypeInfo agent : Sys.getRegistry().getAgentsOn(getType()))
      if (agent.is(agentType)) return agent.getInstance();
    return null;
  }

  /** The user of the given name, or null. */
  public BUser getUser(String name)
  {
    if (name == null) return null;
    BValue v = get(SlotPath.escape(name));
    return v instanceof BUser ? (BUser)v : null;
  }

  public BUser authenticateBasic(String userName, String password, Context cx)
    throws AuthenticationException
  {
    return AuthenticateUtil.authenticateUsernameAndPassword(userName, password, this, cx);
  }

  /** Whether the user may log in now: enabled, not locked out and not expired. */
  public boolean canLogin(BUser user)
  {
    if (user == null || !user.getEnabled() || user.getLockOut()) return false;
    BAbsTime exp = user.getExpiration();
    return exp.isNull() || exp.isAfter(BAbsTime.now());
  }

  public void auditLoginAttempt(boolean success, BUser user, Context cx)
  {
    if (Nre.auditor != null)
      Nre.auditor.audit(new AuditEvent(success ? "Login" : "Login Failure", toPathString(), "", "", "", user.getUsername()));
  }

  /** Turns the credentials of a fox client signed in through the web server into its user. */
  public static abstract class HttpCredentialsHandler
  {
    public abstract BUser processCredentials(BHttpFoxCredentials credentials, String remoteAddr);
  }

  /** Set by the web service when it starts. */
  public static HttpCredentialsHandler httpHandler;
}
