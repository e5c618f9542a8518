/*
 * Fox authentication agent that routes username/password logins through the user service's LDAP
 * extension. authenticateBasic chooses the path. With no extension, or an LdapV2 or Active
 * Directory one, it uses the inherited flow. Otherwise clients older than 3.8 are refused unless
 * legacy authentication is still within its window, and the extension challenges the client
 * itself. The credentials then go either to the HTTP handler or to authenticateUser, which sends
 * local users to the inherited check and all others to the extension. Rejection messages carry the
 * extension's extra data under data/ldap.
 */
package javax.baja.ldap;

import com.tridium.fox.message.FoxMessage;
import com.tridium.fox.session.FoxAuthenticationException;
import com.tridium.fox.session.FoxSession;
import com.tridium.fox.sys.Acceptor;
import com.tridium.fox.sys.BFoxService;
import com.tridium.fox.sys.BFoxUsernamePasswordAuthAgent;

import javax.baja.log.Log;
import javax.baja.security.AuthenticationException;
import javax.baja.security.BHttpFoxCredentials;
import javax.baja.security.BICredentials;
import javax.baja.security.BIUserCredentials;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.Lexicon;
import javax.baja.util.Version;

public class BFoxLdapAuthAgent extends BFoxUsernamePasswordAuthAgent
{
  public Type getType() { return TYPE; }

  public static final BFoxLdapAuthAgent INSTANCE = new BFoxLdapAuthAgent();

  public static final Type TYPE = Sys.loadType(BFoxLdapAuthAgent.foxLdapAuthAgentClass == null ? (BFoxLdapAuthAgent.foxLdapAuthAgentClass = BFoxLdapAuthAgent.classForName("javax.baja.ldap.BFoxLdapAuthAgent")) : BFoxLdapAuthAgent.foxLdapAuthAgentClass);

  protected boolean authenticateBasic(FoxSession session) throws Exception
  {

    BLdapExt ldapExt = getLdapExt();
    // These extension types are handled by the inherited username/password flow, which reaches
    // them through authenticateUser below.
    if ((ldapExt == null) || (ldapExt instanceof BLdapV2) || (ldapExt instanceof BActiveDirectoryExt))
    {
      return super.authenticateBasic(session);
    }
    // A hello without app.version counts as 3.8, so only clients reporting an older version, such
    // as 3.7, take the legacy branch.
    if (new Version(session.getRemoteHello().getString("app.version", "3.8")).compareTo(new Version("3.8")) < 0)
    {
      BAbsTime expiration = ((BFoxService)Sys.getService(BFoxService.TYPE)).getLegacyAuthentication();
      // Legacy login is allowed only while the configured expiration is set and still in the
      // future.
      if ((!expiration.isNull()) && (expiration.isAfter(BAbsTime.now())))
      {
        return super.authenticateBasic(session);
      }

      Log log = Log.getLog("ldap.auth");
      if (log.isTraceOn()) {
        log.error(Lexicon.make("fox").getText("fox.legacy.cannotAuth"));
      }

      return false;
    }

    BICredentials cred = null;

    cred = ldapExt.challenge(session);
    String username = null;

    // A null challenge result fails the login quietly, while credentials that are not user
    // credentials abort it with a Fox error.
    if (null != cred)
    {
      if (cred instanceof BIUserCredentials)
      {
        BIUserCredentials userCredentials = (BIUserCredentials)cred;
        username = userCredentials.getUsername();
        session.setState("server.tune receivedLogin user=" + username);
        Acceptor.accept(session);
      }
      else
      {
        throw new FoxAuthenticationException("Unsupported credential type: " + cred.getType().getTypeName(), session);
      }
    }
    else return false;
    BUserService userService = authenticateAttempt(session, username);

    BUser user = null;
    Context auditContext = getAuditContext(session);
    // HTTP-derived credentials are resolved by the user service's HTTP handler using the remote
    // host instead of the LDAP extension.
    if ((cred instanceof BHttpFoxCredentials))
    {
      try
      {
        user = BUserService.httpHandler.processCredentials((BHttpFoxCredentials)cred, session.getRemoteHost());
        user.authenticateOk(userService);
        userService.auditLoginAttempt(true, user, auditContext);
      }
      catch (AuthenticationException e) {
        // user is set only once processCredentials has returned, so failures inside it are not
        // recorded against any user.
        if (user != null)
        {
          user.authenticateFailed(userService);
          userService.auditLoginAttempt(false, user, auditContext);
        }
        return false;
      }

    }
    else
    {
      try
      {
        user = authenticateUser(userService, cred, auditContext);
      }
      catch (AuthenticationException e)
      {
        return false;
      }

    }

    authenticateSuccess(session, user);
    return true;
  }

  protected BUser authenticateUser(BUserService mgr, BICredentials ticket, Context context)
  {
    // Only user credentials are accepted, and the password stays null unless they are a
    // username/password pair.
    if (!(ticket instanceof BIUserCredentials)) {
      throw new AuthenticationException("Unsupported credentials type. Must be BIUserCredential.");
    }
    BIUserCredentials u = (BIUserCredentials)ticket;

    String username = u.getUsername();
    String password = null;
    if ((u instanceof BUsernameAndPassword)) password = ((BUsernameAndPassword)u).getPassword().getValue();
    // The cast requires the manager to be a BLdapUserService; an empty username is rejected before
    // any lookup.
    BLdapUserService ldapUserService = (BLdapUserService)mgr;
    if ((username == null) || (username.length() == 0)) {
      throw new AuthenticationException();
    }

    // Users the service marks as local skip LDAP and are checked by the inherited
    // username/password logic.
    if (ldapUserService.isLocalUser(username)) return super.authenticateUser(mgr, username, password, context);
    BLdapExt ldapExt = ldapUserService.ext();
    if (ldapExt == null) {
      BLdapUserService.log.error(ldapUserService.toPathString() + " missing child BLdapExt instance.");
      throw new AuthenticationException();
    }
    return ldapExt.authenticate(ticket, context);
  }

  /**
   * Wraps the pair in credentials so callers of the string form also go through the local/LDAP
   * routing above.
   */
  protected BUser authenticateUser(BUserService mgr, String username, String password, Context context)
  {
    return authenticateUser(mgr, new BUsernameAndPassword(username, password), context);
  }

  private BLdapExt getLdapExt()
  {
    BLdapUserService userService = (BLdapUserService)Sys.getService(BUserService.TYPE);
    BLdapExt ldapExt = null;
    // The first BLdapExt child of the user service is used; with none, this returns null.
    Object[] objs = userService.getChildren(ldapExtClass == null ? (ldapExtClass = BFoxLdapAuthAgent.classForName("javax.baja.ldap.BLdapExt")) : ldapExtClass);
    if (objs.length > 0)
    {
      ldapExt = (BLdapExt)objs[0];
    }
    return ldapExt;
  }

  protected FoxMessage generateRejectedMessage(Throwable th, Throwable cause, Context ctx)
  {
    // Reuses the inherited message's data section, or attaches a new one when it has none, before
    // adding the extension's rejection data.
    FoxMessage m = super.generateRejectedMessage(th, cause, ctx);
    FoxMessage data = new FoxMessage();
    try
    {
      data = m.getMessage("data");
    }
    catch (Exception e)
    {
      m.add("data", data);
    }

    BLdapExt ldapExt = getLdapExt();
    FoxMessage ldap = ldapExt == null ? null : ldapExt.getRejectedData();
    if (ldap != null)
    {
      data.add("ldap", ldap);
    }
    return m;
  }

  static Class foxLdapAuthAgentClass;
  static Class ldapExtClass;

  static Class classForName(String className) {
      try
      {
         return Class.forName(className);
      }
      catch(ClassNotFoundException e)
      {
         throw new NoClassDefFoundError(e.getMessage());
      }
    }
}
