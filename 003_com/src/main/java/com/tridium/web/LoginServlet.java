package com.tridium.web;

import com.tridium.httpd.NHttpServletRequest;

import java.io.PrintWriter;
import java.net.URLDecoder;

import javax.baja.security.AuthenticationException;
import javax.baja.sys.BasicContext;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.web.BWebService;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * LoginServlet serves /login and /logout for SysServlet.  GET /login
 * shows the login form; posting the form checks the username and
 * password with the user service and marks the session signed in,
 * to expire after the web service's cookieDigestSessionTimeout
 * minutes without a request, and sends the user back to the address
 * WebProcess kept in the redirect cookie when the web service allows
 * it, else to "/".  /logout ends the session and its cookie.
 */
public class LoginServlet
{

  LoginServlet(SysServlet sys)
  {
    this.sys = sys;
  }

  public void service(String path, HttpServletRequest req, HttpServletResponse res)
    throws Exception
  {
    String base = WebUtil.getAbsolutePathBase(req);
    if (path.toLowerCase().startsWith("/logout"))
    {
      HttpSession session = req.getSession(false);
      if (session != null) session.invalidate();
      Cookie c = new Cookie(NHttpServletRequest.SESSION_COOKIE, "");
      c.setMaxAge(0);
      c.setPath("/");
      res.addCookie(c);
      res.sendRedirect(base + "login");
      return;
    }

    HttpHeaderUtil.neverCache(res);
    if (!req.getMethod().equals("POST")) { page(res, null); return; }

    BUserService us = BUserService.getService();
    if (us == null) { res.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE); return; }
    BUser user;
    try
    {
      user = us.authenticateBasic(req.getParameter("username"), req.getParameter("password"), new BasicContext());
    }
    catch (AuthenticationException e)
    {
      res.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
      page(res, "Login failed");
      return;
    }

    HttpSession session = req.getSession(true);
    session.setAttribute(BWebService.SESSION_INFO_AUTH, Boolean.TRUE);
    session.setAttribute(BWebService.SESSION_INFO_USER, user.getUsername());
    session.setAttribute(BWebService.SESSION_INFO_ADDR, req.getRemoteAddr());
    session.setMaxInactiveInterval(sys.service.getCookieDigestSessionTimeout() * 60);
    String to = null;
    if (req.getCookies() != null) for (Cookie c : req.getCookies()) if (c.getName().equals(REDIRECT_COOKIE)) to = URLDecoder.decode(c.getValue(), "UTF-8");
    if (to != null)
    {
      Cookie c = new Cookie(REDIRECT_COOKIE, "");
      c.setMaxAge(0);
      c.setPath("/");
      res.addCookie(c);
    }
    res.sendRedirect(sys.service.isValidCookieRedirect(to) ? to : base);
  }

  private void page(HttpServletResponse res, String error)
    throws Exception
  {
    res.setContentType("text/html");
    PrintWriter out = res.getWriter();
    out.print("<html><head><title>Login</title></head><body>");
    if (error != null) out.print("<p>" + error + "</p>");
    out.print("<form method='post' action='login'>");
    out.print("Username <input name='username'/> Password <input type='password' name='password'/> ");
    out.print("<input type='submit' value='Login'/></form></body></html>");
  }

  /** The cookie that keeps the address asked for before signing in. */
  static final String REDIRECT_COOKIE = "login_redirect";

  private final SysServlet sys;

}
