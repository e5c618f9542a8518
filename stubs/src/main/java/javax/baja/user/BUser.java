// Stand-in for the host framework's user: a named account a context runs under.
package javax.baja.user;

import javax.baja.security.BPassword;
import javax.baja.security.BPermissionsMap;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUser extends BComponent
{
  public String getUsername() { return getName(); }

  public static final Property fullName = newProperty(0, "", null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Property expiration = newProperty(0, BAbsTime.NULL, null);
  public static final Property lockOut = newProperty(0, false, null);
  public static final Property email = newProperty(0, "", null);
  public static final Property password = newProperty(0, BPassword.DEFAULT, null);
  public static final Property permissions = newProperty(0, BPermissionsMap.DEFAULT, null);
  public static final Property language = newProperty(0, "", null);
  public static final Property cellPhoneNumber = newProperty(0, "", null);
  public static final Property prototypeName = newProperty(0, "", null);
  public static final Property facets = newProperty(0, javax.baja.sys.BFacets.NULL, null);
  /** The nav file the user's session starts from. */
  public static final Property navFile = newProperty(0, javax.baja.naming.BOrd.NULL, null);

  public String getFullName() { return getString(fullName); }
  public void setFullName(String v) { setString(fullName, v); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v); }
  public BAbsTime getExpiration() { return (BAbsTime)get(expiration); }
  public void setExpiration(BAbsTime v) { set(expiration, v); }
  public boolean getLockOut() { return getBoolean(lockOut); }
  public void setLockOut(boolean v) { setBoolean(lockOut, v); }
  public String getEmail() { return getString(email); }
  public void setEmail(String v) { setString(email, v); }
  public BPassword getPassword() { return (BPassword)get(password); }
  public void setPassword(BPassword v) { set(password, v); }
  public BPermissionsMap getPermissions() { return (BPermissionsMap)get(permissions); }
  public void setPermissions(BPermissionsMap v) { set(permissions, v); }
  public String getLanguage() { return getString(language); }
  public void setLanguage(String v) { setString(language, v); }
  public String getCellPhoneNumber() { return getString(cellPhoneNumber); }
  public void setCellPhoneNumber(String v) { setString(cellPhoneNumber, v); }
  public String getPrototypeName() { return getString(prototypeName); }
  public void setPrototypeName(String v) { setString(prototypeName, v); }
  public javax.baja.naming.BOrd getNavFile() { return (javax.baja.naming.BOrd)get(navFile); }
  public void setNavFile(javax.baja.naming.BOrd v) { set(navFile, v); }

  /** A failed login: the user is locked out after the service's maximum of failures in a row. */
  public void authenticateFailed(BUserService service)
  {
    badLogins++;
    if (service.getMaxBadLogins() > 0 && badLogins >= service.getMaxBadLogins()) setLockOut(true);
  }

  public void authenticateOk(BUserService service) { badLogins = 0; }

  private int badLogins;

  public javax.baja.sys.BFacets getFacets() { return (javax.baja.sys.BFacets)get(facets); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUser.class);
}
