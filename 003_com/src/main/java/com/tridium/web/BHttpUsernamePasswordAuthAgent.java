package com.tridium.web;

import javax.baja.security.AuthenticationException;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.web.BWebService;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * BHttpUsernamePasswordAuthAgent knows the user a session signed in
 * with a username and password on the login page, as long as the
 * requests come from the address that signed in and the user may
 * still log in.
 */
public class BHttpUsernamePasswordAuthAgent
  extends BHttpAuthAgent
{

  public Context doWebProcessAuth(HttpServletRequest req, HttpServletResponse res)
  {
    HttpSession session = req.getSession(false);
    if (session != null &&
        Boolean.TRUE.equals(session.getAttribute(BWebService.SESSION_INFO_AUTH)) &&
        req.getRemoteAddr().equals(session.getAttribute(BWebService.SESSION_INFO_ADDR)))
    {
      BUserService us = BUserService.getService();
      BUser user = us == null ? null : us.getUser((String)session.getAttribute(BWebService.SESSION_INFO_USER));
      if (user != null && us.canLogin(user))
        return new BasicContext(user, user.getLanguage().length() == 0 ? null : user.getLanguage());
    }
    throw new AuthenticationException("Not logged in");
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHttpUsernamePasswordAuthAgent.class);

  public static final BHttpUsernamePasswordAuthAgent INSTANCE = new BHttpUsernamePasswordAuthAgent();

}
