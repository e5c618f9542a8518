/*
 * Authenticates users against an LDAP directory for a Baja user service extension. authenticate
 * looks up the local user and opens a JNDI directory context with the configured connection
 * account. It searches the user base for one entry whose login attribute matches the escaped
 * username, then proves the password by reading that entry's attributes as its DN. If the
 * directory is unreachable, unavailable or misconfigured, it falls back to cached credentials. A
 * found entry goes through prepareUser and canLogin before the attempt is audited, and the
 * thread's context class loader is swapped for the whole call.
 */
package javax.baja.ldap;

import java.util.Hashtable;

import javax.baja.security.AuthenticationException;
import javax.baja.security.BICredentials;
import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.security.crypto.CertManagerFactory;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.naming.CommunicationException;
import javax.naming.ConfigurationException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.ServiceUnavailableException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * BLdapV2 is the implementation of LdapService Ext for LdapV2.
 * 
 */
public class BLdapV2
  extends BLdapExt
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public String getConnectionUser() { return getString(connectionUser); }
  /**
   * An empty user makes initialDirContext connect anonymously instead of using simple
   * authentication.
   */
  public void setConnectionUser(String v) {setString(connectionUser, v, null);  }

  /**
   * Connection Username
   */
  public static final Property connectionUser = newProperty(0, "", null);

  public BPassword getConnectionPwd() { return (BPassword)get(connectionPwd); }
  /**
   * The password's string value is sent as the connection credentials in initialDirContext.
   */
  public void setConnectionPwd(BPassword v) {set(connectionPwd, v, null);  }
  /**
   * Connection User Password
   */
  public static final Property connectionPwd = newProperty(0, BPassword.make(""), null);

////////////////////////////////////////////////////////////////
// Structure
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLdapV2.class);
  private static final String ERR_CNX_URL = "ldap.error.urlConnectionFailed";
////////////////////////////////////////////////////////////////
// PasswordAuth
////////////////////////////////////////////////////////////////
  /**
   * Method to authenticate, create and return a user
   */
  public BUser authenticate(String username, String password, Context cx)
    throws AuthenticationException
  {
    // JNDI providers are loaded through the thread's context class loader, so this module's loader
    // is set here and the previous one is restored in the outer finally.
    ClassLoader prevLoader = Thread.currentThread().getContextClassLoader();
    Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
    try
    {
    // The local user may be null; every later failure path checks for null before marking a failed
    // attempt.
    BUser user = service.getUser(username);

    validateUser(user, cx);
    DirContext con = null;
    try
    {
      String url = getConnectionUrl();
      // With an empty URL, con stays null and the method returns null below, without auditing.
      if (url.length()>0)
      {
        con = initialDirContext(url);
      }
    }
    catch(CommunicationException ce)
    {
      // Communication, availability and configuration failures all mean the directory could not be
      // used, so login falls back to cached credentials instead of failing.
      return(authCachedCredentials(username, password, cx));
    }
    catch(ServiceUnavailableException e)
    {
      return(authCachedCredentials(username, password, cx));
    }
    catch(ConfigurationException ce)
    {
      return(authCachedCredentials(username, password, cx));
    }
    catch(Exception e)
    {
      log.warning(lex.getText("ldap.error.authFailed", new Object[]{username}), e);
      throw new AuthenticationException(lex.getText("ldap.error.authFailed", new Object[]{username}));
    }
    if (con == null) return null;

    try
    {
      // Escaping keeps filter metacharacters in the username from changing the search. For
      // example, login attribute uid and username a*b give uid=a\2ab.
      String filter = getUserLoginAttr() + "=" + escapeFilterValue(username);
      SearchResult result = null;
      try
      {

        SearchControls cons = new SearchControls();
        cons.setSearchScope(SearchControls.SUBTREE_SCOPE);
        // Only the first match is read, so a limit of one avoids fetching more entries.
        cons.setCountLimit(1L);
        NamingEnumeration results =
          con.search(getUserBase(), filter, cons);
        try
        {
          if (results.hasMore())
            result = (SearchResult) results.next();
        }
        finally
        {
          // The enumeration is closed even when next throws.
          results.close();
        }
      }
      catch (Exception e)
      {
        log.warning(lex.getText("ldap.error.ldapsearch", new Object[]{filter}), e);
        throw
          new AuthenticationException(lex.getText("ldap.error.ldapsearch", new Object[]{filter}));
      }

      Attributes atts = null;
      String dn = null;

      // No matching entry counts as a failed login for an existing local user before the exception
      // is thrown.
      if (result == null)
      {
        log.message(lex.getText("ldap.error.userNotFound", new Object[]{filter}));
        if (user != null)
        {
          user.authenticateFailed(service);
          service.auditLoginAttempt(false, user, cx);
        }
        throw
          new AuthenticationException(lex.getText("ldap.error.userNotFound", new Object[]{filter}));
      }
      else
      {

        try
        {
          String basedN = getUserBase();
          if (basedN.length() > 0)
          {
            // A search result's name is relative to the search base, so the base is appended to
            // form the full DN. For example, cn=bob with base ou=people gives cn=bob,ou=people.
            dn = result.getName() + "," + basedN;
          }
          else
            dn = result.getName();
          // An empty password is rejected here because LDAP treats a bind with a name and no
          // password as unauthenticated, so it would prove nothing.
          if (password == null || password.length() == 0)
            throw new AuthenticationException(lex.getText("ldap.error.authFailed", new Object[]{username}));
          // Changing the security principal and credentials makes the provider authenticate again
          // on the next operation. getAttributes therefore both checks the password and fetches
          // the entry's attributes.
          con.addToEnvironment("java.naming.security.principal", dn);
          con.addToEnvironment("java.naming.security.credentials", password);
          atts = con.getAttributes(dn);
        }
        catch (Exception e)
        { // either username or password are wrong
          if (user != null)
          {
            user.authenticateFailed(service);
            service.auditLoginAttempt(false, user, cx);
          }
          log.warning(lex.getText("ldap.error.authFailed", new Object[]{username}), e);
          throw
            new AuthenticationException(lex.getText("ldap.error.authFailed", new Object[]{username}));
        }
        try
        {
          // The returned user replaces the looked-up one and is the user checked, marked and
          // audited below.
          user = prepareUser(username, password, user, atts, con);
        }
        catch (Exception e)
        {
          log.error(lex.getText("ldap.error.attributes",  new Object[]{dn}), e);
          if (user != null)
          {
            user.authenticateFailed(service);
            service.auditLoginAttempt(false, user, cx);
          }
          throw new AuthenticationException(lex.getText("ldap.error.attributes",  new Object[]{dn}));
        }
      }
    }
    finally
    {
      try
      {
        // con cannot be null here, because a null context already returned earlier. A close
        // failure is only traced, so it cannot hide the result.
        con.close();
      }
      catch(Exception e){log.trace("Closing connection.",  e);}
    }

    // A directory-valid user that the service still refuses is recorded as a failed attempt.
    if (!service.canLogin(user))
    {
      user.authenticateFailed(service);
      service.auditLoginAttempt(false, user, cx);
      throw new AuthenticationException();
    }

    user.authenticateOk(service);
    service.auditLoginAttempt(true, user, cx);
    return user;
    }
    finally
    {
      Thread.currentThread().setContextClassLoader(prevLoader);
    }
  }

  /**
   * Only username-and-password credentials are supported; the password is unwrapped to its plain
   * value.
   */
  public BUser authenticate(BICredentials credentials, Context cx)
  {
    if(credentials instanceof BUsernameAndPassword)
    {
      BUsernameAndPassword c = (BUsernameAndPassword)credentials;
      return authenticate(c.getUsername(), c.getPassword().getValue(),cx);
    }
    throw new AuthenticationException("Unsupported credential type for LdapV2.");
  }

  ////////////////////////////////////////////////////////////////
  //  Initial Directory Context
  ////////////////////////////////////////////////////////////////
  protected DirContext initialDirContext(String url) throws NamingException
  {
    Hashtable env = new Hashtable();
    env.put("java.naming.factory.initial", getInitialContextFactory());
    env.put("java.naming.provider.url", url);
    // Pooling is switched off through the Sun LDAP provider property only when disabled; otherwise
    // the provider default applies.
    if(!getEnableConnectionPooling())
    {
      env.put("com.sun.jndi.ldap.connect.pool","false");
    }
    String principal = getConnectionUser();
    // A configured connection user selects simple authentication; otherwise the environment has no
    // security settings and the bind is anonymous.
    if (principal.length()>0)
    {
      log.trace("Authentication: simple");
      env.put("java.naming.security.authentication", "simple");
      env.put("java.naming.security.principal", principal);
      env.put("java.naming.security.credentials", this.getConnectionPwd().getString());
    }
    else
    {
      log.trace("Authentication: Anonymous");
    }
    if (getSSL())
    {
      try
      {
        log.trace("SSL enabled");
        env.put("java.naming.security.protocol", "ssl");
        // The Baja socket factory is used only when the certificate manager is active. Any failure
        // here is only logged, so the connection is still attempted with SSL but without it.
        if(CertManagerFactory.isCertManagerActive())
        {
          env.put("java.naming.ldap.factory.socket",
               "javax.baja.security.crypto.se.BajaSSLSocketFactory");
        }
      }
      catch (Exception e)
      {
        log.warning(lex.getText("ldap.error.SSLSocketFactory"));
      }
    }
    String referrals = getReferral();
    // Referral handling is passed through as configured; an empty value leaves the provider
    // default.
    if(referrals.length()>0)
    {
      env.put("java.naming.referral",referrals);
      log.trace("Referral: " + referrals);
    }

    return (new InitialDirContext(env));
  }

  /**
   * Escapes characters that have a special meaning in an LDAP search filter.
   */
  private static String escapeFilterValue(String value)
  {
    // Null passes through unchanged. Only backslash, asterisk, parentheses and NUL are replaced,
    // by their hex escapes.
    if (value == null) return null;
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      switch (c)
      {
        case '\\': sb.append("\\5c"); break;
        case '*':  sb.append("\\2a"); break;
        case '(':  sb.append("\\28"); break;
        case ')':  sb.append("\\29"); break;
        case '\0': sb.append("\\00"); break;
        default:   sb.append(c);
      }
    }
    return sb.toString();
  }

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      // The checked exception is rethrown as an error, so callers need no catch clause.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
