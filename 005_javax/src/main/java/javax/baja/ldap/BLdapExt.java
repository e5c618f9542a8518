package javax.baja.ldap;

import com.tridium.fox.message.FoxMessage;
import com.tridium.fox.session.FoxSession;

import javax.baja.log.Log;
import javax.baja.naming.SlotPath;
import javax.baja.security.AuthenticationException;
import javax.baja.security.BICredentials;
import javax.baja.security.BPassword;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.AuthenticateUtil;
import javax.baja.user.BUser;
import javax.baja.util.Lexicon;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

/**
 * LDAP extension of a BLdapUserService. Holds the connection settings
 * for the directory and copies directory attributes onto the cached
 * user accounts, based on the user prototypes of the service.
 *
 * @see BLdapUserService
 */
public class BLdapExt extends BComponent
{
  /**
   * Should connection pooling be enabled.
   */
  public static final Property enableConnectionPooling = newProperty(0, true, null);
  /**
   * The URL of the LDAP server.
   */
  public static final Property connectionUrl = newProperty(0, "ldap://example.com", null);
  /**
   * Indicates if a Secure Socket Layer is used.
   */
  public static final Property SSL = newProperty(0, false, null);
  /**
   * Attribute which uniquely identifies user names.
   */
  public static final Property userLoginAttr = newProperty(0, "", null);
  /**
   * Name of a search base within your directory service to find users for logging in.
   */
  public static final Property userBase = newProperty(0, "", null);
  /**
   * The LDAP attribute that holds the user's email address.
   * This is optional; leave it blank i.e "" to not copy it.
   */
  public static final Property attrEmail = newProperty(0, "", null);
  /**
   * The LDAP attribute that holds the user's full name.
   * This is optional; leave it blank i.e "" to not copy it.
   */
  public static final Property attrFullName = newProperty(0, "", null);
  /**
   * The LDAP attribute that holds the user's Language Code
   * This is optional; leave it blank i.e "" to not copy it.
   */
  public static final Property attrLanguage = newProperty(0, "", null);
  /**
   * The LDAP attribute that holds the user's cell phone number
   * This is optional; leave it blank i.e "" to not copy it.
   */
  public static final Property attrCellPhoneNumber = newProperty(0, "", null);
  /**
   * If your LDAP user records have a special user rights or account type 
   * attribute then enter that attribute here.
   * The values of this attribute should match the name of a user
   * under the User Prototype folder.  If none matches, the default
   * prototype user account is used.
   */
  public static final Property attrPrototype = newProperty(0, "", null);
  /**
   * How long cached user credentials stay valid.
   */
  public static final Property cacheExpiration = 
    newProperty(0, BRelTime.make(7 * 24 * 60 * 60 * 1000L /*7 days*/), null);

  /**
   * The JNDI initial context factory used to create the initial context.
   */
  public static final Property initialContextFactory = newProperty(Flags.HIDDEN, "com.sun.jndi.ldap.LdapCtxFactory", null);

  /**
   * Determines how referrals encountered by the service provider are processed.
   */
  public static final Property referral = newProperty(Flags.HIDDEN, "follow", null);




////////////////////////////////////////////////////////////////
// Property Accessors
////////////////////////////////////////////////////////////////
  
  /**
   * Get the enableConnectionPooling property.
   * @see #enableConnectionPooling
   */
  public boolean getEnableConnectionPooling() { return getBoolean(enableConnectionPooling); }

  /**
   * Set the enableConnectionPooling property.
   * @see #enableConnectionPooling
   */
  public void setEnableConnectionPooling(boolean v) { setBoolean(enableConnectionPooling, v, null); }

  /**
   * Get the connectionUrl property.
   * @see #connectionUrl
   */
  public String getConnectionUrl() { return getString(connectionUrl); }

  /**
   * Set the connectionUrl property.
   * @see #connectionUrl
   */
  public void setConnectionUrl(String v) { setString(connectionUrl, v, null); }

  /**
   * Get the SSL property.
   * @see #SSL
   */
  public boolean getSSL() { return getBoolean(SSL); }

  /**
   * Set the SSL property.
   * @see #SSL
   */
  public void setSSL(boolean v) { setBoolean(SSL, v, null); }

  /**
   * Get the userLoginAttr property.
   * @see #userLoginAttr
   */
  public String getUserLoginAttr() { return getString(userLoginAttr); }

  /**
   * Set the userLoginAttr property.
   * @see #userLoginAttr
   */
  public void setUserLoginAttr(String v) { setString(userLoginAttr, v, null); }
  
  /**
   * Get the userBase property.
   * @see #userBase
   */
  public String getUserBase() { return getString(userBase); }

  /**
   * Set the userBase property.
   * @see #userBase
   */
  public void setUserBase(String v) { setString(userBase, v, null); }

  /**
   * Get the attrEmail property.
   * @see #attrEmail
   */
  public String getAttrEmail() { return getString(attrEmail); }

  /**
   * Set the attrEmail property.
   * @see #attrEmail
   */
  public void setAttrEmail(String v) { setString(attrEmail, v, null); }
  
  /**
   * Get the attrFullName property.
   * @see #attrFullName
   */
  public String getAttrFullName() { return getString(attrFullName); }

  /**
   * Set the attrFullName property.
   * @see #attrFullName
   */
  public void setAttrFullName(String v) { setString(attrFullName, v, null); }
  
  /**
   * Get the attrLanguage property.
   * @see #attrLanguage
   */
  public String getAttrLanguage() { return getString(attrLanguage); }

  /**
   * Set the attrLanguage property.
   * @see #attrLanguage
   */
  public void setAttrLanguage(String v) { setString(attrLanguage, v, null); }

  /**
   * Get the attrCellPhoneNumber property.
   * @see #attrCellPhoneNumber
   */
  public String getAttrCellPhoneNumber() { return getString(attrCellPhoneNumber); }

  /**
   * Set the attrCellPhoneNumber property.
   * @see #attrCellPhoneNumber
   */
  public void setAttrCellPhoneNumber(String v) { setString(attrCellPhoneNumber, v, null); }
  
  /**
   * Get the attrPrototype property.
   * @see #attrPrototype
   */
  public String getAttrPrototype() { return getString(attrPrototype); }

  /**
   * Set the attrPrototype property.
   * @see #attrPrototype
   */
  public void setAttrPrototype(String v) { setString(attrPrototype, v, null); }

  /**
   * Get the cached credential expiration time (BRelTime).
   * @see #cacheExpiration
   */
  public BRelTime getCacheExpiration() { return (BRelTime)get(cacheExpiration); }

  /**
   * Set the cached credential expiration time (BRelTime).
   * @see #cacheExpiration
   */
  public void setCacheExpiration(BRelTime v) { set(cacheExpiration, v, null); }

  /**
   * Get the initial context factory used to create the initial context for the service provider.
   * @see #initialContextFactory
   */
  public String getInitialContextFactory() { return getString(initialContextFactory); }

  /**
   * Set the initial context factory used to create the initial context for the service provider.
   * @see #initialContextFactory
   */
  public void setInitialContextFactory(String v) { setString(initialContextFactory, v, null); }


  /**
   * Get the referral property. Determines how referrals 
   * encountered by the service provider are processed. 
   * See referral
   */
  public String getReferral() { return getString(referral); }
  
  /**
   * Set the referral property. Determines how referrals 
   * encountered by the service provider are processed. 
   * See referral
   */
  public void setReferral(String v) { setString(referral, v, null); }
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLdapExt.class);
   
  /**
   * Unsupported operation; always throws.
   */
  public BICredentials challenge(FoxSession session)
  throws Exception
  {
    // Callers must be ready for this to fail every time; BLdapUserService.authenticateBasic calls
    // authenticate on its BLdapExt and has no fallback for an exception.
    throw new AuthenticationException("Unimplemented method 'challenge'");
  }
  
  /**
   * Unsupported operation; always throws.
   */
  public BUser authenticate(String userName, String password, Context cx)
  throws AuthenticationException
  {
    // Because this throws rather than returning null, the cached-user fallback in
    // BLdapUserService.authenticateBasic is reached only when a subclass returns null.
    throw new AuthenticationException();
  }
  
  /**
   * Unsupported operation; always throws.
   */
  public BUser authenticate(BICredentials credentials, Context cx)
  throws AuthenticationException
  {
    throw new AuthenticationException();
  }

  /**
   * No rejected data is provided.
   */
  public FoxMessage getRejectedData()
  {
    return null;
  }

  public Log getLog() { return log; }
  
  public BLdapUserService getService() { return service; }
  
  public boolean isParentLegal(BComponent c) { return c instanceof BLdapUserService; }
  
  public void started()
  throws Exception
  {
    // isParentLegal allows only a BLdapUserService parent, so this cast holds. Until started()
    // runs, service and getService() are null.
    service = (BLdapUserService)getParent();
    super.started();
  }

//////////////////////////////////////////////////////////////////////////
//// Implementation
//////////////////////////////////////////////////////////////////////////

  /**
   * Authenticates the user against an already cached user account
   * of the service.
   */
  protected BUser authCachedCredentials(String name, String password, Context cx)
  {
    log.message(lex.getText(LDAP_LOGIN_AUTH_CACHED));

    // An unknown user and a wrong password both end in the same message and exception, so a caller
    // cannot tell them apart.
    try
    {
      if (null != getService().getUser(name))
        return AuthenticateUtil.authenticateUsernameAndPassword(name, password, getService(), cx);
    }
    catch(AuthenticationException ae)
    {
      log.warning(lex.getText(ERR_LDAP_AUTH_FAILED, new Object[]{name}));
      // The exception from AuthenticateUtil is swapped for one with the lexicon message, so its
      // own detail is lost here and kept only as the logged warning.
      throw new AuthenticationException(lex.getText(ERR_LDAP_AUTH_FAILED, new Object[]{name}));
    }
    // If the cached user account isn't located:
    throw new AuthenticationException(lex.getText(ERR_LDAP_AUTH_FAILED, new Object[]{name}));
  }

  protected BUser prepareUser(String name, String password, BUser user,
    Attributes attributes, DirContext ctx)
  throws NamingException
  {
    // The default prototype is passed as the fallback used when no directory value names a
    // prototype folder entry.
    return prepareUser(name, password, user,
      getPrototypeUserAccount(name, attributes, ctx, (BUser)service.getUserPrototypes().get(DEFAULT_PROTOTYPE)),
      attributes, ctx);
  }

  /**
   * This function applies the values from a prototype user as well
   * as updating the email, full name, language and cell phone settings
   * as specified in the LDAP connection.
   */
  protected BUser prepareUser(String name, String password, BUser user, BUser pUser,
    Attributes attributes, DirContext ctx)
  throws NamingException
  {
    BAbsTime nxtExp;

    // A null pUser is resolved from the directory attributes, falling back to the default
    // prototype.
    if (null == pUser)
      pUser = getPrototypeUserAccount(name, attributes, ctx,
        (BUser)service.getUserPrototypes().get(DEFAULT_PROTOTYPE));

    // If the user isn't yet in the user database, add it
    if (user == null)
      user = addUser(name, pUser);

    // Set these regardless of whether this is a new user or not
    if (password != null)
      user.setPassword(BPassword.make(password));
    // Enabled and permissions are copied from the prototype on every call, not only when the user
    // is created. Edits to a prototype therefore reach cached users at their next login.
    user.setEnabled(pUser.getEnabled());
    user.setPermissions(pUser.getPermissions());

    // figure out if we need to set the expiration date
    nxtExp = pUser.getExpiration();
    // A cacheExpiration of zero or less keeps the prototype's expiration unchanged. Otherwise the
    // earlier of the two wins. With 7 days: a null prototype expiration gives now+7d, one 3 days
    // out stays at 3 days, and one 30 days out becomes now+7d.
    if (getCacheExpiration().getMillis() > 0)
    {
      BAbsTime atNxtExp = Clock.time().add(getCacheExpiration());
      // if the prototye user does not have a valid expiration
      // or it is past our calculation then set it
      if(nxtExp.isNull() || atNxtExp.isBefore(nxtExp))
        nxtExp = atNxtExp;
    }
    user.setExpiration(nxtExp);

    // Update user attributes
    setEmailFromLDAPAttribute(name, user, attributes);
    // Each setter leaves the current value when its attribute is not configured or is missing from
    // the entry.
    setFullNameFromLDAPAttribute(name, user, attributes);
    setLanguageFromLDAPAttribute(name, user, attributes);
    setCellPhoneNumberFromLDAPAttribute(name, user, attributes);

    return user;
  }

  /**
   * Reject a locked out user, recording the failed attempt.
   */
  protected void validateUser(BUser user, Context cx)
  throws AuthenticationException
  {
    // A null user passes. A locked-out user still has the failure recorded and the attempt audited
    // before the exception.
    if( user != null && user.getLockOut() )
    {
      user.authenticateFailed(service);
      service.auditLoginAttempt(false, user, cx);
      throw new AuthenticationException(lex.getText(ERR_LDAP_LOCKOUT, new Object[]{user.getUsername()}));
    }
  }

  protected BUser getPrototypeUserAccount(String name, Attributes attributes, DirContext ctx, BUser defaultPUser)
  throws NamingException
  {
    BUser pUser = defaultPUser;
    // With no prototype attribute configured, the default prototype is always returned.
    if (getAttrPrototype().length() > 0)
    {
      BUser[] pUsers = getProtoUsers();
      if (pUsers != null && pUsers.length > 0)
      {
        Attribute attr;
        String at;

        // Of all matching prototypes, use the one that comes first in the folder
        if (null != (attr = attributes.get(getAttrPrototype())))
        {
          int sz, iter, idx;
          // The parser from ctx splits values that look like distinguished names.
          NameParser parser = ctx.getNameParser("");

          // iter starts at Integer.MAX_VALUE to mean "no match". Of all attribute values, the
          // match with the lowest folder index wins. With values "admin" at index 3 and "operator"
          // at index 1, "operator" is chosen.
          for (iter = Integer.MAX_VALUE, idx = 0, sz = attr.size(); idx < sz; idx++)
          {
            // Grab the attribute to test for matching prototypes
            at = attr.get(idx).toString().trim();
            // A value containing '=' is read as a DN and reduced to the value of its first RDN.
            // "cn=Admins,ou=Groups" becomes "Admins".
            if (at.indexOf('=') >= 0)
            {
              try
              {
                // If parsing fails, the raw value, '=' included, is matched as is.
                at = prototypeName(parser.parse(at));
              }
              catch (Exception e)
              {
                // oh well, just use it raw
              }
            }

            // Blank values are skipped, so they never match a prototype.
            if (at.length() > 0)
            {
              int found = indexOf(at, pUsers);
              if (0 <= found && found < iter)
                iter = found;
            }
          }

          // If we found a match, update the prototype user instance
          if (iter < Integer.MAX_VALUE)
            pUser = pUsers[iter];
          else
            log.warning(lex.getText(MSG_PROTOTYPE_NOT_FOUND, new Object[]{name}));
        }
        else
          log.trace(lex.getText(MISSING_ATT_PROTOTYPE, new Object[]{name, getAttrPrototype()}));
      }
    }
    return pUser;
  }

  protected BUser addUser(String name, BUser pUser)
  {
    // The prototype's name is taken before newCopy. It is stored as the new user's prototype name.
    String prototypeName = pUser.getName();
    pUser = (BUser)pUser.newCopy(true);

    // The instance returned from newCopy is the one added under the service and returned to
    // prepareUser.
    service.addLdapUser(name, pUser, prototypeName);
    return pUser;
  }


  /**
   * Copies the configured language attribute onto the user.
   */
  protected void setLanguageFromLDAPAttribute(String name, BUser user, Attributes attributes)
  throws NamingException
  {
    Attribute attr;

    if (getAttrLanguage().length() > 0)
    {
      // Only the first value of a multi-valued attribute is used. The same holds for the other
      // attribute setters.
      if(null != (attr = attributes.get(getAttrLanguage())))
        user.setLanguage(attr.get().toString());
      else
        log.warning(lex.getText(MISSING_ATT_LANG, new Object[]{name, getAttrLanguage()}));
    }
  }


  /**
   * Copies the configured full name attribute onto the user.
   */
  protected void setFullNameFromLDAPAttribute(String name, BUser user, Attributes attributes)
  throws NamingException
  {
    Attribute attr;

    if (getAttrFullName().length() > 0)
    {
      if(null != (attr = attributes.get(getAttrFullName())))
        user.setFullName(attr.get().toString());
      else
        log.warning(lex.getText(MISSING_ATT_NAME, new Object[]{name, getAttrFullName()}));
    }
  }

  /**
   * Copies the configured email attribute onto the user.
   */
  protected void setEmailFromLDAPAttribute(String name, BUser user, Attributes attributes)
  throws NamingException
  {
    Attribute attr;

    if (getAttrEmail().length() > 0)
    {
      if(null != (attr = attributes.get(getAttrEmail())))
        user.setEmail(attr.get().toString());
      else
        log.warning(lex.getText(MISSING_ATT_EMAIL, new Object[]{name, getAttrEmail()}));
    }
  }
  
  /**
   * Copies the configured cell phone number attribute onto the user.
   */
  protected void setCellPhoneNumberFromLDAPAttribute(String name, BUser user, Attributes attributes)
  throws NamingException
  {
    Attribute attr;

    if (getAttrCellPhoneNumber().length() > 0)
    {
      if(null != (attr = attributes.get(getAttrCellPhoneNumber())))
        user.setCellPhoneNumber(attr.get().toString());
      else
        log.warning(lex.getText(MISSING_ATT_CELL, new Object[]{name, getAttrCellPhoneNumber()}));
    }
  }

  /**
   * Prototypes are returned in folder order. getPrototypeUserAccount uses this order for
   * precedence.
   */
  protected BUser[] getProtoUsers()
  {
    return (BUser[])
      service.getUserPrototypes().getChildren(BUser.class);
  }

  protected int indexOf(String cn, BUser[] users)
  {
    // The candidate is escaped so it compares with slot names. A value like "Site Admins" would
    // otherwise never match an escaped slot name.
    cn = SlotPath.escape(cn);
    // Slot names in one folder are distinct, so scanning from the end still yields the single
    // matching index, or -1 when none matches.
    for( int i = users.length; --i >= 0; )
      if( users[i].getName().equals(cn) )
        return i;
    return -1;
  }

  protected String prototypeName(Name dn)
  {
    // Get the last item in the Name and its assoc. string value, 
    // then strip the key from the value.
    // Names containing escaped equals signs may not be handled properly.
    String ko = dn.getSuffix(dn.size() - 1).toString();
    // With no '=', indexOf gives -1 and the whole string is returned. "cn=Admins" yields "Admins".
    ko = ko.substring(ko.indexOf('=') + 1);
    return ko;
  }

////////////////////////////////////////////////////////////////
//Fields
////////////////////////////////////////////////////////////////

  protected static final Lexicon lex = Lexicon.make(BLdapExt.class);

  /**
   * This is the slot name of the fallback prototype under userPrototypes. If that slot is absent,
   * the default prototype passed on is null.
   */
  protected static final String DEFAULT_PROTOTYPE         = "defaultPrototype";
  protected static final String MISSING_ATT_LANG          = "ldap.error.userLangAtt";
  protected static final String MISSING_ATT_NAME          = "ldap.error.userNameAtt";
  protected static final String MISSING_ATT_EMAIL         = "ldap.error.userEMailAtt";
  protected static final String MISSING_ATT_CELL          = "ldap.error.userCellAtt";
  protected static final String MISSING_ATT_PROTOTYPE     = "ldap.error.missingPrototypeAtt";
  protected static final String MSG_PROTOTYPE_NOT_FOUND   = "ldap.warning.prototypeNotFound";
  protected static final String ERR_LDAP_SEARCH           = "ldap.error.ldapsearch";
  protected static final String ERR_LDAP_LOCKOUT          = "ldap.error.lockout";
  protected static final String ERR_LDAP_AUTH_FAILED      = "ldap.error.authFailed";
  protected static final String ERR_LDAP_USER_NOT_FOUND   = "ldap.error.userNotFound";
  protected static final String ERR_LDAP_ATTR             = "ldap.error.attributes";
  protected static final String ERR_LDAP_SSL_SOCKET_FACT  = "ldap.error.SSLSocketFactory";
  protected static final String LDAP_LOGIN_AUTH_CACHED    = "ldap.login.authCached";
  protected static Log log            = Log.getLog("ldap");


///////////////////////////////////////////////
// Attributes
///////////////////////////////////////////////

  protected BLdapUserService service;
}
