// Stand-in for the host framework's fox login agent: checks the user name and password the client answers the challenge with against the station's user service, or the web session of a client signed in through the web server.
package com.tridium.fox.sys;

import com.tridium.fox.message.FoxMessage;
import com.tridium.fox.session.FoxSession;

import javax.baja.security.AuthenticationException;
import javax.baja.security.BHttpFoxCredentials;
import javax.baja.security.BICredentials;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BObject;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

public class BFoxUsernamePasswordAuthAgent extends BObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxUsernamePasswordAuthAgent.class);

  protected boolean authenticateBasic(FoxSession session) throws Exception
  {
    BICredentials cred = session.getCredentials();
    if (cred instanceof BHttpFoxCredentials)
    {
      // a client signed in through the web server: its web session names the user
      session.setState("server.tune receivedLogin user=" + ((BHttpFoxCredentials)cred).getUsername());
      BUser user;
      try { user = BUserService.httpHandler.processCredentials((BHttpFoxCredentials)cred, session.getRemoteHost()); }
      catch (AuthenticationException e) { return false; }
      authenticateSuccess(session, user);
      return true;
    }
    if (!(cred instanceof BUsernameAndPassword)) return false;
    BUsernameAndPassword up = (BUsernameAndPassword)cred;
    session.setState("server.tune receivedLogin user=" + up.getUsername());
    BUserService service = authenticateAttempt(session, up.getUsername());
    BUser user;
    try { user = authenticateUser(service, up.getUsername(), up.getPassword().getValue(), getAuditContext(session)); }
    catch (AuthenticationException e) { return false; }
    authenticateSuccess(session, user);
    return true;
  }

  /** The user service the login goes to. */
  protected BUserService authenticateAttempt(FoxSession session, String username)
  {
    return (BUserService)Sys.getService(BUserService.TYPE);
  }

  protected Context getAuditContext(FoxSession session)
  {
    return new BasicContext();
  }

  protected BUser authenticateUser(BUserService mgr, String username, String password, Context context)
  {
    return mgr.authenticateBasic(username, password, context);
  }

  protected void authenticateSuccess(FoxSession session, BUser user)
  {
    session.setState("server.tune authenticated user=" + user.getUsername());
  }

  protected FoxMessage generateRejectedMessage(Throwable th, Throwable cause, Context ctx)
  {
    FoxMessage m = new FoxMessage();
    m.add("reason", String.valueOf(th.getMessage()));
    if (cause != null) m.add("cause", String.valueOf(cause));
    return m;
  }
}
