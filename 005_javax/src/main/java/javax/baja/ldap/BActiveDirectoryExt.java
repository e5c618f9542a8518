/*
 * Authenticates users against an Active Directory server over JNDI and turns a successful bind
 * into a BUser. The credentials entry point unwraps a username and password and hands them to the
 * string variant. That variant checks the local lockout, binds as the user through
 * initialDirContext, searches the user base for the login attribute, reads the entry's attributes
 * and passes them to prepareUser. If the directory is unreachable or misconfigured, it falls back
 * to cached credentials. Most other failures record a failed attempt on any known local user,
 * audit it and throw AuthenticationException.
 */
package javax.baja.ldap;

import java.util.Hashtable;

import javax.baja.security.AuthenticationException;
import javax.baja.security.BICredentials;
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
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * BActiveDirectoryExt models an Active Directory LDAP connection.
 */
public class BActiveDirectoryExt
  extends BLdapExt
{

  @Override
   public Type getType() { return TYPE; }

   /**
    * Domain appended as user@domain to login names that have no @ before binding; the empty
    * default leaves names unchanged.
    */
   public static final Property domain = newProperty(0, "", null);

   /**
    * The class is looked up by name once and cached in cachedTypeClass, so later loads reuse it.
    */
   public static final Type TYPE = Sys.loadType(BActiveDirectoryExt.cachedTypeClass == null ? (BActiveDirectoryExt.cachedTypeClass = classForName("javax.baja.ldap.BActiveDirectoryExt")) : BActiveDirectoryExt.cachedTypeClass);

   public String getDomain() { return getString(domain); }
   public void setDomain(String v) { setString(domain, v, null); }

   public BUser authenticate(BICredentials credentials, Context context)
     throws AuthenticationException
   {
     // Only username/password credentials are supported; any other type is rejected before the
     // directory is contacted.
     if (credentials instanceof BUsernameAndPassword) {
       BUsernameAndPassword userCredentials = (BUsernameAndPassword) credentials;
       return authenticate(userCredentials.getUsername(), userCredentials.getPassword().getValue(), context);
     }
     else {
       throw new AuthenticationException("Unsupported credential type for LdapV2 ActiveDirectory.");
     }
   }


   /**
    * Authenticate the passed credentials into a BUser.
    */
   public BUser authenticate(String userId, String passwd, Context context)
     throws AuthenticationException
   {

     // JNDI loads context and socket factories through the thread's context class loader, so it is
     // pointed at this module's loader for the whole call and restored in the outer finally
     // whatever the outcome.
     ClassLoader loader = Thread.currentThread().getContextClassLoader();
     Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
     try {
     BUser baseUser = service.getUser(userId);
     // A locally locked-out user is rejected without contacting the directory, and the attempt
     // still counts as a failure.
     if ((baseUser != null) && (baseUser.getLockOut())) {
       baseUser.authenticateFailed(service);
       service.auditLoginAttempt(false, baseUser, context);
       throw new AuthenticationException(lex.getText("ldap.error.lockout", new String[] { userId }));
     }
 
     DirContext authenticator = null;
 
     try {
       String url = getConnectionUrl();
       // An empty URL skips the bind, so authenticator stays null and the method returns null
       // below.
       if (url.length() > 0) {
         // LDAP servers treat a simple bind with a name but an empty password as an
         // unauthenticated bind, so it must not pass. This exception is caught by the generic
         // handler below and recorded as a failed attempt.
         if ((passwd == null) || (passwd.length() == 0)) {
           throw new AuthenticationException(lex.getText("ldap.error.authFailed", new String[] { userId }));
         }
         authenticator = initialDirContext(url, userId, passwd);
       }
 
     }
     // directory unreachable: fall back to locally cached credentials
     catch (CommunicationException e) {
       return authCachedCredentials(userId, passwd, context);
     }
     catch (ServiceUnavailableException e) {
       return authCachedCredentials(userId, passwd, context);
     }
     catch (ConfigurationException e) {
       return(authCachedCredentials(userId, passwd, context));
     }
     catch (Exception e) {
       if (baseUser != null) {
         baseUser.authenticateFailed(service);
         service.auditLoginAttempt(false, baseUser, context);
       }
       log.warning(lex.getText("ldap.error.authFailed", new String[] { userId }), e);
       throw new AuthenticationException(lex.getText("ldap.error.authFailed", new String[] { userId }));
     }
 
     // Only reached when no connection URL is configured.
     if (authenticator == null) return null;
 
     BUser user;
     try {

       String filter = getUserLoginAttr() + "=" + userId;

       SearchResult result = null;
       try {
         SearchControls controls = new SearchControls();
         controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
         // Only the first match is used, so the count limit of 1 lets the server stop after one
         // entry.
         controls.setCountLimit(1);

         // The user id is passed as a filter argument, so JNDI escapes filter special characters;
         // the concatenated filter above only appears in log and error text.
         NamingEnumeration results = authenticator.search(getUserBase(), getUserLoginAttr() + "={0}", new Object[] { userId }, controls);
         try {
           if (results.hasMore()) result = (SearchResult) results.next();
         }
         finally {
           results.close();
         }

       }
       catch (Exception e) {
         log.warning(lex.getText("ldap.error.ldapsearch", new String[] { filter }), e);
         throw new AuthenticationException(lex.getText("ldap.error.ldapsearch", new String[] { filter }));
       }
 
       Attributes attributes = null;
       if (result == null) {
         log.message(lex.getText("ldap.error.userNotFound", new String[] { filter }));
         if (baseUser != null) {
           baseUser.authenticateFailed(service);
           service.auditLoginAttempt(false, baseUser, context);
         }
         throw new AuthenticationException(lex.getText("ldap.error.userNotFound", new String[] { filter }));
       }
       String name;
       try {
         String base = getUserBase();
         // Search results are named relative to the search base, so the base is appended to form
         // the full name. For example, cn=ann with base ou=Users,dc=example,dc=com gives
         // cn=ann,ou=Users,dc=example,dc=com.
         if (base.length() > 0) {
           name = result.getName() + "," + base;
         }
         else {
           name = result.getName();
         }

         attributes = authenticator.getAttributes(name);

       }
       catch (Exception e) {
         if (baseUser != null) {
           baseUser.authenticateFailed(service);
           service.auditLoginAttempt(false, baseUser, context);
         }
         log.warning(lex.getText("ldap.error.authFailed", new String[] { userId }), e);
         throw new AuthenticationException(lex.getText("ldap.error.authFailed", new String[] { userId }));
       }
 
       if (log.isTraceOn()) traceDebug(attributes);
 
       try {
         // The bound context is still open here, so prepareUser can query the directory further
         // while building the BUser.
         user = prepareUser(userId, passwd, baseUser, attributes, authenticator);
       }
       catch (Exception e) {
         log.error(lex.getText("ldap.error.attributes", new String[] { name }), e);
         if (baseUser != null) {
           baseUser.authenticateFailed(service);
           service.auditLoginAttempt(false, baseUser, context);
         }
         throw new AuthenticationException(lex.getText("ldap.error.attributes", new String[] { name }));
       }

     }
     finally {
       // authenticator is non-null here because the null case returned earlier; a failure while
       // closing is only traced.
       try {
         authenticator.close();
       }
       catch (Exception e) {
         log.trace("Closing connection.", e);
       }
     }

     // The service's login policy is applied to the directory-backed user, and success is recorded
     // and audited only after it passes.
     if (!service.canLogin(user)) {
       user.authenticateFailed(service);
       service.auditLoginAttempt(false, user, context);
       throw new AuthenticationException();
     }
     user.authenticateOk(service);
     service.auditLoginAttempt(true, user, context);
     return user;
     }
     finally {
       Thread.currentThread().setContextClassLoader(loader);
     }
   }

   protected DirContext initialDirContext(String url, String username, String password)
     throws NamingException
   {
     String realUserId = username;
     if (((!getDomain().equals(""))) && (username.indexOf("@") < 0)) {
       realUserId = username + "@" + getDomain();
     }
 
     Hashtable environment = new Hashtable();
     environment.put("java.naming.factory.initial", getInitialContextFactory());
 
     environment.put("java.naming.provider.url", url);
 
     environment.put("java.naming.security.authentication", "simple");
     environment.put("java.naming.security.principal", realUserId);
     environment.put("java.naming.security.credentials", password);
 
     // Turns off JNDI's LDAP connection pooling, so each authentication opens its own connection.
     if (!getEnableConnectionPooling()) {
       environment.put("com.sun.jndi.ldap.connect.pool", "false");
     }
 
     // With SSL the ssl protocol is requested, and the framework socket factory is used only while
     // the certificate manager is active. An error here is logged and the connection is still
     // attempted.
     if (getSSL()) {
       try {
         log.trace("SSL enabled");
         environment.put("java.naming.security.protocol", "ssl");
         if (CertManagerFactory.isCertManagerActive()) {
           environment.put("java.naming.ldap.factory.socket", "javax.baja.security.crypto.se.BajaSSLSocketFactory");
         }
       }
       catch (Exception e)
       {
         log.warning(lex.getText("ldap.error.SSLSocketFactory"));
       }

     }
     // An empty referral setting leaves JNDI's default referral handling.
     String referral = getReferral();
     if (referral.length() > 0) {
       environment.put("java.naming.referral", referral);
       log.trace("Referral: " + referral);
     }
 
     return new InitialDirContext(environment);
   }
 
   /**
    * Prints each attribute to standard output as id: value, one line per value of a multi-valued
    * attribute; any error ends the dump silently.
    */
   private void traceDebug(Attributes attributes)
   {
     try {
       System.out.println("User attributes:");
       NamingEnumeration e = attributes.getAll();
       try {
         while (e.hasMore()) {
           Attribute attr = (Attribute)e.next();
           String id = attr.getID();
           int max = attr.size();
           for (int i = 0; i < max; i++) {
             System.out.print(id);
             System.out.print(": ");
             System.out.println(attr.get(i));
           }
         }
       }
       finally {
         e.close();
       }
     }
     catch (Exception ex)
     {
     }
   }

   static Class cachedTypeClass;

   /**
    * Turns a missing class into NoClassDefFoundError so type loading fails as a linkage error.
    */
   static Class classForName(String className)
   {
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
