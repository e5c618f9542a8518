package javax.baja.ldap;

import com.tridium.ldap.BPrototypeFolder;

import javax.baja.log.Log;
import javax.baja.naming.SlotPath;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.AuthenticateUtil;
import javax.baja.user.BUser;
import javax.baja.user.BUserPrototypes;
import javax.baja.user.BUserService;

/**
 * A baja user service (BUserService) that authenticates users who are
 * not local accounts through its child BLdapExt.
 */
public class BLdapUserService
  extends BUserService
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////
  
  /**
   * Prototypes for the various user accounts which may result by 
   * logging in via LDAP.
   */
  public static final Property userPrototypes = newProperty(0, new BPrototypeFolder(), null);

  /**
   * Get the user prototypes property.
   * @see #userPrototypes
   */
  public BUserPrototypes getUserPrototypes() { return (BUserPrototypes)get(userPrototypes); }

  /**
   * Set the user prototypes property.
   * @see #userPrototypes
   */
  public void setUserPrototypes(BUserPrototypes v) { set(userPrototypes, v, null); }

  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLdapUserService.class);
  
////////////////////////////////////////////////////////////////
// UserService
////////////////////////////////////////////////////////////////

  /**
   * Perform a user credential basic authentication. If the
   * UserID matches one of the local user accounts, use that
   * otherwise, perform the LDAP lookup.
   */
  public BUser authenticateBasic(String userName, String password, Context cx)
  throws AuthenticationException
  {
    // Empty or null user names are rejected before any lookup, so they never reach the directory.
    BUser user;
    BLdapExt service;

    // Default authentication
    if (userName == null || userName.length() == 0)
      throw new AuthenticationException();
     
    // Local accounts never go to the directory. A local account whose password fails is not
    // retried against LDAP.
    if (isLocalUser(userName))
    {
      // First try to authenticate the local user
      return AuthenticateUtil.authenticateUsernameAndPassword(userName, password, this, cx);
    }

    // Now try the directory service
    if (null == (service = ext()))
    {
      // Without a BLdapExt child, only local users can log in.
      log.error(toPathString() + " missing child BLdapExt instance.");
      throw new AuthenticationException();
    }

    // For non-local users the extension's result is final unless it returns null.
    user = service.authenticate(userName, password, cx);   
    
    if (user == null)
    {
      // A null result falls back to the cached LDAP account stored under this service.
      log.message("Attempting to authenicate cached user: " + userName );
      // Try to authenticate the cached user
      return AuthenticateUtil.authenticateUsernameAndPassword(userName, password, this, cx);
    }
    return user; 
  }

//////////////////////////////////////////////////////////////
// Methods
//////////////////////////////////////////////////////////////
  
  
  public boolean isDistributable()
  {
    // This service is not distributed.
    return false;
  }   

  public void addLdapUser(String name, BUser uUser, String prototypeName)
  {
    // 268435456 is the user defined 1 flag, which marks LDAP users (see isLocalUser)
    Property sp = add(SlotPath.escape(name), uUser, 268435456);
    // The user is read back through its slot so the prototype name is set on the instance held by
    // the service.
    BUser newUser = (BUser)get(sp);
    newUser.setPrototypeName(prototypeName);
  }
  
  public void removeLdapUser(String name)
  {
    // The name is escaped the same way as in addLdapUser so the same slot is found.
    remove(SlotPath.escape(name));
  }
  
  public void removeLdapUser(BUser uUser)
  {
    remove(uUser);
  }
  
  public BLdapExt ext()
  {
    // The first BLdapExt child is used, and any later ones are ignored. The result is null when
    // there is none.
    for (SlotCursor c = getProperties(); c.next(BLdapExt.class); )
      return (BLdapExt)c.get();
    return null;
  }

  /**
   * Only local user accounts can use the password features.
   */
  public boolean canUsePasswordFeatures(BUser user)
  {
    // LDAP-cached users are excluded because their passwords come from the directory.
    return isLocalUser(user.getName());
  }


  public boolean isLocalUser(String pUsername)
  {
    // Null and unknown names count as non-local, which sends them to the directory.
    if (pUsername == null)
      return false;

    BUser jbUser = getUser(pUsername);
      
    if( jbUser == null )
      return false;
      
    // Only accounts without the user-defined-1 flag, which addLdapUser sets, are local.
    return ! Flags.isUserDefined1(this, jbUser.getPropertyInParent());
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  protected static final Log log = Log.getLog("ldap");
}
