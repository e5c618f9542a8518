package com.tridium.ldap.v3;

import static org.junit.Assert.*;

import com.tridium.ldap.v3.auth.BAuthenticator;

import examples.LdapExample;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.baja.ldap.BLdapUserService;
import javax.baja.license.LicenseException;
import javax.baja.security.AuthenticationException;
import javax.baja.security.BICredentials;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.security.kerberos.BKerberosCredentials;
import javax.baja.sys.Context;
import javax.baja.sys.BStation;
import javax.baja.user.BUser;
import javax.baja.util.BFormat;
import javax.naming.directory.DirContext;

import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;

public class BLdapV3ExtTest
{
  @Test
  public void simpleAuthenticatorBindsWithTheBindFormat() throws Exception
  {
    InMemoryDirectoryServer ds = LdapExample.directory();
    BStation station = new BStation();
    BLdapUserService service = new BLdapUserService();
    station.getServices().add("UserService", service);
    BLdapV3Ext ext = LdapExample.connect(new BLdapV3Ext(), ds);
    ext.setBindFormat(BFormat.make("uid=%userName%,%userBase%"));
    service.add("ldap", ext);
    station.start();
    try
    {
      service.authenticateBasic("jdoe", "secret", null);
      fail();
    }
    catch (LicenseException e) {}

    // past the tridium/ldapv3 check: the bind, the rebind as the entry and the user built from it
    BAuthenticator auth = ext.getAuthenticator();
    assertRefused(auth, "wrong");
    assertRefused(auth, "");
    BUsernameAndPassword creds = new BUsernameAndPassword("jdoe", "secret");
    DirContext ctx = auth.authenticate(creds, null);
    String dn = "uid=jdoe," + LdapExample.BASE;
    auth.rebind(ctx, creds, dn);
    BUser u = ext.prepareUser(creds, null, ctx.getAttributes(dn), ctx);
    ctx.close();
    assertSame(u, service.getUser("jdoe"));
    assertEquals("Jane Doe", u.getFullName());
    assertEquals("secret", u.getPassword().getValue());
    station.stop();
    ds.shutDown(true);
  }

  @Test
  public void kerberosLoginWithTheDirectoryDownChecksTheCachedUser() throws Exception
  {
    BStation station = new BStation();
    BLdapUserService service = new BLdapUserService();
    station.getServices().add("UserService", service);
    BLdapV3Ext ext = new BLdapV3Ext();
    service.add("ldap", ext);
    BUser user = new BUser();
    service.add("jdoe", user);
    station.start();
    BKerberosCredentials creds = new BKerberosCredentials();
    creds.setString(BKerberosCredentials.username, "jdoe");
    // the fallback after the directory is found unreachable, behind the tridium/ldapv3 check
    Method cached = BLdapV3Ext.class.getDeclaredMethod("authCachedCredentials", BICredentials.class, Context.class);
    cached.setAccessible(true);
    assertSame(user, cached.invoke(ext, creds, null));
    user.setEnabled(false);
    try
    {
      cached.invoke(ext, creds, null);
      fail();
    }
    catch (InvocationTargetException e) { assertTrue(e.getCause() instanceof AuthenticationException); }
    station.stop();
  }

  private static void assertRefused(BAuthenticator auth, String password)
  {
    try
    {
      auth.authenticate(new BUsernameAndPassword("jdoe", password), null).close();
      fail(password);
    }
    catch (javax.naming.AuthenticationException | AuthenticationException e) {}
    catch (Exception e) { fail(e.toString()); }
  }
}
