/*
 * Authenticates users against an LDAP v3 directory and returns the matching local BUser.
 * Connecting, binding and challenges are handed to the first BAuthenticator child, which
 * getAuthenticator creates on demand. After a successful bind, the user's entry is found by
 * search, its attributes are read, and prepareUser builds the returned user from them. If the
 * directory can't be reached or the connection is misconfigured, login falls back to the locally
 * stored user. The license feature is checked before each attempt, and authenticate saves and
 * restores the thread's context class loader around the work.
 */
package com.tridium.ldap.v3;

import com.tridium.fox.message.FoxMessage;
import com.tridium.fox.session.FoxSession;
import com.tridium.ldap.v3.auth.BAuthenticator;
import com.tridium.ldap.v3.auth.BSimpleAuthenticator;

import java.security.SecureRandom;

import javax.baja.ldap.BLdapExt;
import javax.baja.license.Feature;
import javax.baja.license.LicenseException;
import javax.baja.nre.util.Base64;
import javax.baja.security.AuthenticationException;
import javax.baja.security.BICredentials;
import javax.baja.security.BIUserCredentials;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.security.kerberos.BKerberosCredentials;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.util.BFormat;
import javax.naming.CommunicationException;
import javax.naming.ConfigurationException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.ServiceUnavailableException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * BLdapV3Ext is an authentication extension that authenticates users
 * against an LDAP v3 directory.
 */
public final class BLdapV3Ext
    extends BLdapExt
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "bindFormat"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the
   * Specifies the format used to build the bind name
   *
   */
  public static final Property bindFormat =
    newProperty(0, BFormat.make("%userName%"),null);
  

  /**
   * Get the
   * Specifies the format used to build the bind name
   *
   */
  public BFormat getBindFormat()
  {
    return (BFormat)get(bindFormat);
  }
  

  /**
   * Set the
   * Specifies the format used to build the bind name
   *
   */
  public void setBindFormat(BFormat v)
  {
    set(bindFormat,v,null);
  }
  

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType()
  {
    return TYPE;
  }
  
  /**
   * Registers the type from the cached Class, which loadClass fills in on first use.
   */
  public static final Type TYPE = Sys.loadType(BLdapV3Ext.ldapV3ExtClass == null ? (ldapV3ExtClass = loadClass("com.tridium.ldap.v3.BLdapV3Ext")) : BLdapV3Ext.ldapV3ExtClass);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  protected static final String ERR_LDAP_NOT_LICENSED   = "ldap.error.notLicensed";
  /**
   * Lexicon keys passed to lex.getText to build log and exception messages; they are not the
   * message text itself.
   */
  protected static final String ERR_LDAP_INVALID_CREDS  = "ldap.error.invalidCredentials";
  protected static final String ERR_LDAP_CANNOT_LOGIN   = "ldap.error.cannotLogin";
  protected static final String ERR_LDAP_CONNECT        = "ldap.error.ldapConnect";
  protected static final String LDAP_LOGIN_SUCCESS      = "ldap.login.success";


  /**
   * Cached license feature; it stays null until getLdapv3Feature first succeeds.
   */
  private Feature ldapv3Feature    = null;

////////////////////////////////////////////////////////////////
// Challenge
////////////////////////////////////////////////////////////////

  /**
   ** Challenge
   */
  public BICredentials challenge(FoxSession session)
    throws Exception
  {
    // Challenge handling belongs wholly to the authenticator child, so replacing that child
    // changes the challenge too.
    return getAuthenticator().challenge(session);
  }  

////////////////////////////////////////////////////////////////
// Authenticate
////////////////////////////////////////////////////////////////

  /**
   ** Authenticate
   */
  public final BUser authenticate(BICredentials credentials, Context cx)
    throws AuthenticationException
  {
    // getLdapv3Feature logs and rethrows a LicenseException when the feature can't be obtained, so
    // an unlicensed station fails before any directory work.
    getLdapv3Feature().check();
    // doAuthenticate replaces the context class loader, so the caller's loader is saved here and
    // restored in the finally block even when authentication throws.
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    try
    {
      return doAuthenticate(credentials, cx);
    }
    finally
    {
      Thread.currentThread().setContextClassLoader(loader);
    }
  }
  
  /**
   ** Authenticate
   */
  protected BUser doAuthenticate(BICredentials credentials, Context cx)
    throws AuthenticationException
  {      
    // Check feature
    {
      getLdapv3Feature().check();
    }

    // this prevents a classNotFoundExecption happening due to incorrect classloader
    Thread.currentThread().setContextClassLoader(getClass().getClassLoader());

    // name stays null for credentials that carry no username, and that null then goes to the user
    // lookup and the directory search.
    String name = null;
    if (credentials instanceof BIUserCredentials)
      name = ((BIUserCredentials)credentials).getUsername();

    // user may be null when no local user has this name yet; later failure paths only mark and
    // audit a user when one exists.
    BUser user = service.getUser(name);
    validateUser(user, cx);
    
    DirContext ctx = null;
    try
    {
      // The authenticator either returns an open directory context or throws; the catch blocks
      // below decide whether the failure means an unreachable server or bad credentials.
      ctx = getAuthenticator().authenticate(credentials,cx);
    }
    catch (CommunicationException ex)
    {
      log.warning(lex.getText(ERR_LDAP_CONNECT, new Object[] {getConnectionUrl()}) 
                  + " [" + ex.toString() + "]");
      // A connection, availability or configuration failure is treated as the directory being
      // down, not as bad credentials, so login falls back to the cached local user; the next two
      // catch blocks repeat this handling.
      return authCachedCredentials(credentials, cx);
    }
    catch (ServiceUnavailableException ex)
    {
      log.warning(lex.getText(ERR_LDAP_CONNECT, new Object[] {getConnectionUrl()}) 
                  + " [" + ex.toString() + "]");
      return authCachedCredentials(credentials, cx);
    }
    catch (ConfigurationException ex)
    {
      log.warning(lex.getText(ERR_LDAP_CONNECT, new Object[] {getConnectionUrl()}) 
                  + " [" + ex.toString() + "]");
      return authCachedCredentials(credentials, cx);
    }
    catch (Exception ex)
    {
      // Any other bind failure counts as rejected credentials: a known user gets a failed attempt
      // recorded and audited before the exception is wrapped.
      if (user != null)
      {
        user.authenticateFailed(service);
        service.auditLoginAttempt(false, user, cx);
      }
      log.error(lex.getText("ldap.error.authFailed", new Object[] {name}) + " [" + ex.toString() + "]");
      throw new AuthenticationException(lex.getText("ldap.error.authFailed", new Object[] {name}), ex, null);
    }
    
    // A null context ends with a null result rather than an exception, with nothing audited.
    if (ctx == null)
      return null;

    if (log.isTraceOn())
      traceDebugSaslMechanisms(ctx);

    DirContext userCtx = null;
    try
    {
      if (ctx != null)
      {
        // Searches for the entry and rebinds as that user; failures come back as
        // AuthenticationException or NamingException and are handled below.
        Attributes attributes = getUserAttributes(ctx, name, credentials);
        if (log.isTraceOn())
          traceDebug(attributes, "User attributes");

        log.trace("Preparing user for LdapUserService.");

        // prepareUser's result replaces the local user, so the canLogin check and the audit below
        // use the prepared user.
        user = prepareUser(credentials, user, attributes, ctx);
      }
   
    }
    catch (AuthenticationException authEx)
    {
      if (user != null)
      {
        user.authenticateFailed(service);
        service.auditLoginAttempt(false, user, cx);
      }
      log.error(lex.getText("ldap.error.authFailed", new Object[] {name}));
      throw new AuthenticationException(lex.getText("ldap.error.authFailed", new Object[] {name}), authEx, null);
        
    }
    catch (NamingException nEx)
    {
      if (user != null)
      {
        user.authenticateFailed(service);
        service.auditLoginAttempt(false, user, cx);
      }
      log.error(lex.getText("ldap.error.attributes", new Object[] {getUserLoginAttr() + "=" + name}) 
                + " [" + nEx.toString() + "]");
      throw new AuthenticationException(lex.getText("ldap.error.attributes", new Object[] {getUserLoginAttr() + "=" + name}));
      
    }
    catch (Exception ex)
    {
      // Unexpected exceptions are wrapped but, unlike the two catches above, do not record a
      // failed attempt on the user.
      log.error(lex.getText("ldap.error.authFailed", new Object[] {name}), ex);
      throw new AuthenticationException(lex.getText("ldap.error.authFailed", new Object[] {name}), ex, null);
    }
    finally
    {
      // The connection is closed on every way out of the try block, and close errors are only
      // traced so they can't hide the real outcome.
      try 
      {
        if (ctx != null)
        {
          log.trace("Closing connection to LDAP server...");
          ctx.close();
          log.trace("Connection closed.");
        }
      } 
      catch (Exception ex)
      {
        log.trace("Could not close connection.", ex);
      }
    }
        
    // canLogin runs after prepareUser, so it judges the user as built from the directory
    // attributes.
    if (!service.canLogin(user))
    {
      log.error(lex.getText("ldap.error.cannotLogin", new Object[] {name}));
      user.authenticateFailed(service);
      service.auditLoginAttempt(false, user, cx);
      throw new AuthenticationException(lex.getText(ERR_LDAP_CANNOT_LOGIN));
    }
       
    log.message(lex.getText(LDAP_LOGIN_SUCCESS));
    
    // Success is recorded and audited only after the license, bind, search, rebind and canLogin
    // steps have all passed.
    user.authenticateOk(service);
    
    service.auditLoginAttempt(true, user, cx);
    
    return user;
  }
    
  public final BUser authenticate(String userName, String password, Context cx)
    throws AuthenticationException
  {
    // The plain name and password form goes through the full credential path, including the
    // license check and the class loader restore.
    return authenticate(makeCredentials(userName,password), cx);
  }
  
  protected BICredentials makeCredentials(String userName, String password)
  {
    return new BUsernameAndPassword(userName,password);
  }
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private Attributes getUserAttributes(DirContext ctx, String name, BICredentials credentials)
    throws AuthenticationException
  {
    // Searches below the user base, across the whole subtree, for loginAttr=escapedName; for
    // example, login attribute uid and name a*b give the filter uid=a\2ab, so the asterisk can't
    // act as a wildcard.
    log.trace("Searching for user entry in the LDAP directory.");

    SearchResult result = null;
    String filter = getUserLoginAttr()+"="+escapeFilterValue(name);
    
    try
    {
      SearchControls controls = new SearchControls();
      controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
      // Only one entry is requested, and only the first result is used.
      controls.setCountLimit(1);
      NamingEnumeration results = ctx.search(getUserBase(), filter, controls);
      try
      {
        if (results.hasMore())
          result = (SearchResult)results.next();
      }
      finally
      {
        // The enumeration is closed even when reading from it throws.
        results.close();
      }
    }
    catch (Exception ex)
    {
      // Search errors surface as AuthenticationException, which doAuthenticate turns into a
      // recorded failed attempt.
      log.warning(lex.getText("ldap.error.ldapsearch", new Object[] {filter}) + "[" + ex + "]");
        throw new AuthenticationException(lex.getText("ldap.error.ldapsearch", new Object[] {filter}));
    }

    // No matching entry is reported as invalid credentials, not as a search error.
    if (result == null)
    {
      log.warning(lex.getText(ERR_LDAP_INVALID_CREDS, new Object[] {name}));
      throw new AuthenticationException(lex.getText(ERR_LDAP_INVALID_CREDS, new Object[] {name}));
    }
    
    log.trace("Getting user attributes from LDAP entry.");
    Attributes a = null;
    try
    {
      String base = getUserBase();
      // The search returns a name relative to the search base, so the base is appended:
      // cn=Jo,ou=People with base o=org gives cn=Jo,ou=People,o=org; with an empty base the
      // relative name is used alone.
      String userDN = base.length() > 0 ? result.getName()+","+base : result.getName();
      // The authenticator rebinds the connection for the found DN before the attributes are read;
      // a failure in either step is reported as invalid credentials.
      getAuthenticator().rebind(ctx, credentials, userDN);
      a = ctx.getAttributes(userDN);
    }
    catch (Exception ex)
    {
      log.warning(lex.getText(ERR_LDAP_INVALID_CREDS, new Object[] {name}));
      throw new AuthenticationException(lex.getText(ERR_LDAP_INVALID_CREDS, new Object[] {name}));
    }

    return a;
  }

  /**
   ** Escape the characters that have a special meaning in an LDAP search filter.
   */
  private static String escapeFilterValue(String value)
  {
    // A null value is returned unchanged.
    if (value == null)
      return null;

    // Each special filter character becomes a backslash and two hex digits in one pass, so escapes
    // aren't escaped again: a(b)\ becomes a\28b\29\5c.
    StringBuffer buf = new StringBuffer();
    for (int i=0; i<value.length(); i++)
    {
      char c = value.charAt(i);
      switch (c)
      {
        case '\\': buf.append("\\5c"); break;
        case '*':  buf.append("\\2a"); break;
        case '(':  buf.append("\\28"); break;
        case ')':  buf.append("\\29"); break;
        case '\0': buf.append("\\00"); break;
        default:   buf.append(c);
      }
    }
    return buf.toString();
  }

////////////////////////////////////////////////////////////////
// Prepare user
////////////////////////////////////////////////////////////////

  protected BUser prepareUser(BICredentials credentials, 
                              BUser user, 
                              Attributes attributes,
                              DirContext ctx)
    throws NamingException
  {
    // Both values start empty; credentials without a username never reach the five-argument
    // prepareUser.
    String username = "";
    String password = "";

    if (credentials instanceof BIUserCredentials)
    {
      String name = ((BIUserCredentials)credentials).getUsername();

      if (credentials instanceof BUsernameAndPassword)
      {
        // use the password supplied with the credentials
        password = ((BUsernameAndPassword)credentials).getPassword().getValue();
      }
      else  // other authentication mechanism, we will generate a random password
      {
        try // generate a random password
        { 
          // Other user credentials, such as Kerberos, carry no password, so 16 random bytes are
          // Base64-encoded into a 24-character password for the prepared user.
          byte[] passBytes = new byte[16];
          SecureRandom sr = new SecureRandom();
          sr.nextBytes(passBytes);
          
          password = Base64.encode(passBytes);
        }
        catch (Exception ex)
        {
          // Any failure producing the random password ends the login with a SecurityException that
          // carries no cause.
          throw new SecurityException();
        }
      }

      return prepareUser(name, password, user, attributes, ctx);
    }

    // Credentials without a username can't be matched to a directory entry and are rejected.
    throw new AuthenticationException("Invalid credential type for LDAP authentication: " + credentials.getType());
  }
  
////////////////////////////////////////////////////////////////
// Cached
////////////////////////////////////////////////////////////////

  private BUser authCachedCredentials(BICredentials credentials, Context context)
  {
    // Name and password credentials go to the inherited cached-credential check with the plain
    // password.
    if (credentials instanceof BUsernameAndPassword)
    {
      BUsernameAndPassword creds = (BUsernameAndPassword)credentials;
      return authCachedCredentials(creds.getUsername(), 
                                   creds.getPassword().getValue(), context);      
    }
    else if (credentials instanceof BKerberosCredentials)
    {
      log.message(lex.getText("ldap.login.authCached"));

      BKerberosCredentials jcreds = (BKerberosCredentials)credentials;
      String name = jcreds.getUsername();

      BUser user = service.getUser(name);

      // Kerberos users are accepted without the directory only if they exist locally, their
      // credentials haven't expired and canLogin allows them.
      if (user != null && !jcreds.isExpired() && service.canLogin(user))
      {
        user.authenticateOk(service);
        service.auditLoginAttempt(true, user, context);
        return user;
      }

      if (user != null)
      {
        user.authenticateFailed(service);
        service.auditLoginAttempt(false, user, context);
      }
      throw new AuthenticationException(lex.getText("ldap.error.authFailed", new Object[] {name}));
    }
    else
    {
      // Other credential types get no fallback, and doAuthenticate returns this null to the
      // caller.
      return null;
    }

  }

////////////////////////////////////////////////////////////////
// Authenticator
////////////////////////////////////////////////////////////////

  public final BAuthenticator getAuthenticator()
  {
    // The first BAuthenticator child is used; when none exists, a BSimpleAuthenticator is added
    // under the name "authenticator", so the first call from challenge or authenticate changes the
    // component tree.
    BAuthenticator authenticator = null;

    Object[] children = 
      getChildren(authenticatorClass == null ? (authenticatorClass = loadClass("com.tridium.ldap.v3.auth.BAuthenticator")) : authenticatorClass); 

    if (children.length > 0)
      authenticator = (BAuthenticator)children[0];

    if (authenticator == null)
    {
      // no authenticator child yet, so add the default one
      authenticator = new BSimpleAuthenticator();
      add("authenticator",authenticator);
    }

    return authenticator;
  }


////////////////////////////////////////////////////////////////
// Feature stuff
////////////////////////////////////////////////////////////////
  public final Feature getLdapv3Feature()
    throws LicenseException
  {
    // The feature is fetched once and then reused; after a failed lookup the field stays null, so
    // the next call tries again.
    if (ldapv3Feature == null)
    {
      try
      {
        ldapv3Feature = Sys.getLicenseManager().getFeature("tridium", "ldapv3");
      }
      catch (LicenseException e)
      {
        log.error("Feature not licensed: " + e.getMessage());
        throw e;
      }
    }
    return ldapv3Feature;
  }


  public FoxMessage getRejectedData() 
  {
    // Rejected-login data comes from the current authenticator child.
    return getAuthenticator().getRejectedData();
  }

////////////////////////////////////////////////////////////////
// Debugging
////////////////////////////////////////////////////////////////

  private void traceDebug(Attributes attrs, String txt)
  {
    // Prints each value of each attribute on its own line, so a multi-valued attribute prints once
    // per value; errors are ignored because this is trace output only.
    try
    {
      System.out.println("\n*************************************");
      System.out.println(txt + ": ");
      NamingEnumeration attrEnum = attrs.getAll();
      try
      {
        while (attrEnum.hasMore())
        {
          Attribute attr = (Attribute)attrEnum.next();
          String id = attr.getID();
          int size = attr.size();
          for (int i=0; i<size; i++)
          {
            System.out.println(id +": "+attr.get(i));
          }
        }
      }
      finally
      {
        attrEnum.close();
      }
      System.out.println("*************************************\n");
    }
    catch (Exception ex) {/*ignore*/}
  }

  private void traceDebugSaslMechanisms(DirContext ctx)
  {
    try
    {
      // Reads the server's supportedSASLMechanisms attribute at the connection URL and prints it
      // with traceDebug.
      traceDebug(ctx.getAttributes(getConnectionUrl(), new String[] {"supportedSASLMechanisms"}),
         "Supported SASL mechanisms");
    }
    catch (Exception ex) {/*ignore*/}
  }

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, so static initializers and
   * getAuthenticator can call it without declaring exceptions.
   */
  static Class loadClass(String cls)
  {
    try 
    {
      return Class.forName(cls);  
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage()); 
    }
  }

  /**
   * Class objects loaded lazily by loadClass and then kept for reuse.
   */
  static Class ldapV3ExtClass;
  static Class authenticatorClass;


  
}
