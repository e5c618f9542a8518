package com.tridium.ldap.v3.auth;

import com.tridium.fox.session.FoxSession;
import com.tridium.ldap.v3.BLdapV3Ext;
import com.tridium.ldap.v3.BindNameFormatter;

import java.util.Hashtable;

import javax.baja.security.AuthenticationException;
import javax.baja.security.BICredentials;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.security.crypto.CertManagerFactory;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * BSimpleAuthenticator binds with a user name and password (LDAP
 * simple bind), using the connection settings of its BLdapV3Ext and
 * its bind format for the bind name.
 */
public class BSimpleAuthenticator
  extends BAuthenticator
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSimpleAuthenticator.class);

  /**
   * The user name and password the client answers with.
   */
  public BICredentials challenge(FoxSession session)
    throws Exception
  {
    return session.getCredentials();
  }

  public DirContext authenticate(BICredentials credentials, Context cx)
    throws Exception
  {
    BLdapV3Ext ext = (BLdapV3Ext)getParent();
    String url = ext.getConnectionUrl();
    if (url.length() == 0) return null;

    BUsernameAndPassword up = usernameAndPassword(credentials);
    BindNameFormatter formatter = new BindNameFormatter(ext);
    formatter.setUserName(up.getUsername());

    Hashtable env = new Hashtable();
    env.put("java.naming.factory.initial", ext.getInitialContextFactory());
    env.put("java.naming.provider.url", url);
    if (!ext.getEnableConnectionPooling())
      env.put("com.sun.jndi.ldap.connect.pool", "false");
    env.put("java.naming.security.authentication", "simple");
    env.put("java.naming.security.principal", formatter.getFormattedBindName());
    env.put("java.naming.security.credentials", up.getPassword().getValue());
    if (ext.getSSL())
    {
      env.put("java.naming.security.protocol", "ssl");
      if (CertManagerFactory.isCertManagerActive())
        env.put("java.naming.ldap.factory.socket", "javax.baja.security.crypto.se.BajaSSLSocketFactory");
    }
    if (ext.getReferral().length() > 0)
      env.put("java.naming.referral", ext.getReferral());
    return new InitialDirContext(env);
  }

  /**
   * The next operation on the context binds as dn with the password.
   */
  public void rebind(DirContext ctx, BICredentials credentials, String dn)
    throws Exception
  {
    BUsernameAndPassword up = usernameAndPassword(credentials);
    ctx.addToEnvironment("java.naming.security.principal", dn);
    ctx.addToEnvironment("java.naming.security.credentials", up.getPassword().getValue());
  }

  /**
   * A simple bind with a name and no password is an unauthenticated
   * bind that many servers accept, so it is refused here.
   */
  private static BUsernameAndPassword usernameAndPassword(BICredentials credentials)
  {
    if (!(credentials instanceof BUsernameAndPassword))
      throw new AuthenticationException("Unsupported credential type for a simple bind.");
    BUsernameAndPassword up = (BUsernameAndPassword)credentials;
    if (up.getPassword().getValue().length() == 0)
      throw new AuthenticationException("Empty password.");
    return up;
  }
}
