package com.tridium.ldap.v3.auth;

import com.tridium.fox.message.FoxMessage;
import com.tridium.fox.session.FoxSession;

import javax.baja.security.BICredentials;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.naming.directory.DirContext;

/**
 * BAuthenticator is the bind mechanism of a BLdapV3Ext: it gets the
 * credentials of a fox client, binds to the directory with them and
 * binds again as the user's entry once it is found.
 */
public abstract class BAuthenticator
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAuthenticator.class);

  /**
   * Get the credentials of the client logging in on the session.
   */
  public abstract BICredentials challenge(FoxSession session)
    throws Exception;

  /**
   * Bind to the directory with the credentials; null when there is
   * no directory to bind to.
   */
  public abstract DirContext authenticate(BICredentials credentials, Context cx)
    throws Exception;

  /**
   * Bind the context again as the user's entry dn.
   */
  public abstract void rebind(DirContext ctx, BICredentials credentials, String dn)
    throws Exception;

  /**
   * Data added to the message that rejects a login; none by default.
   */
  public FoxMessage getRejectedData()
  {
    return null;
  }
}
