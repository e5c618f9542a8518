package com.tridium.web;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.file.BIFile;
import javax.baja.hx.HxWebProcess;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.naming.ViewQuery;
import javax.baja.nav.BINavNode;
import javax.baja.nav.NavFileDecoder;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BTypeSpec;
import javax.baja.web.BWebService;
import javax.baja.web.BWebServlet;
import javax.baja.web.WebOp;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * WebProcess serves one request for the SysServlet: the special
 * requests anyone may make (robots.txt, resources, login), then,
 * once the session's user is known, the /wb requests, the files,
 * hx pages and workbench applet pages named by "/ord?" and the web
 * servlets by name ("/name/...").  "/" sends the user to their home.
 * A request without a signed in session goes to the login page,
 * its address kept in a cookie for LoginServlet to return to.
 */
public class WebProcess
{

  public WebProcess(SysServlet sys, HttpServletRequest req, HttpServletResponse res)
  {
    this.sys = sys;
    this.req = req;
    this.res = res;
  }

  public void service()
    throws IOException, WebProcessException
  {
    try
    {
      if (sys.serviceSpecial(req, res)) return;

      BUser user = authenticate();
      if (user == null) return;

      if (sys.serviceSpecialWb(req, res)) return;

      String path = req.getRequestURI();
      if (path.equals("/ord")) serviceOrd(user);
      else if (path.equals("/")) res.sendRedirect("/ord?" + home(user));
      else serviceServlet(user, path);
    }
    catch (IOException | WebProcessException e)
    {
      throw e;
    }
    catch (AuthenticationException e)
    {
      throw new WebProcessException(HttpServletResponse.SC_UNAUTHORIZED, e.getMessage());
    }
    catch (Exception e)
    {
      BWebService.log.error("Cannot serve " + req.getRequestURI(), e);
      throw new WebProcessException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.toString());
    }
  }

  /**
   * The user of the session, or null after sending the client to
   * the login page.
   */
  private BUser authenticate()
    throws Exception
  {
    BUserService us = BUserService.getService();
    if (us == null) throw new WebProcessException(HttpServletResponse.SC_SERVICE_UNAVAILABLE, "No user service");
    BHttpAuthAgent auth = (BHttpAuthAgent)us.getAuthAgent(BHttpAuthAgent.TYPE);
    if (auth == null) auth = BHttpUsernamePasswordAuthAgent.INSTANCE;
    try
    {
      return auth.doWebProcessAuth(req, res).getUser();
    }
    catch (AuthenticationException e)
    {
      // The address asked for is kept unless it is one the web service refuses to return to (the
      // browser's icon, style sheets, scripts), so those asked for after it do not replace it.
      String q = req.getQueryString(), to = req.getRequestURI() + (q == null ? "" : "?" + q);
      if (sys.service.isValidCookieRedirect(to))
      {
        Cookie c = new Cookie(LoginServlet.REDIRECT_COOKIE, URLEncoder.encode(to, "UTF-8"));
        c.setPath("/");
        res.addCookie(c);
      }
      res.sendRedirect(WebUtil.getAbsolutePathBase(req) + "login");
      return null;
    }
  }

  /**
   * The user's home: the ord of the first node of the user's nav
   * file, else the station's root.
   */
  private String home(BUser user)
    throws Exception
  {
    if (user.getNavFile().isNull()) return "station:|slot:/";
    BINavNode[] kids = new NavFileDecoder((BIFile)user.getNavFile().get(sys.service)).decodeDocument().getNavChildren();
    if (kids.length == 0) return "station:|slot:/";
    return kids[0].getNavOrd().toString();
  }

  /**
   * "/ord?&lt;ord&gt;": send the file the ord names, or show the
   * target in the user's hx profile, or in the workbench applet
   * for a user whose web profile is a workbench one.
   */
  private void serviceOrd(BUser user)
    throws Exception
  {
    String q = req.getQueryString();
    if (q == null) throw new WebProcessException(HttpServletResponse.SC_NOT_FOUND, "Missing ord");
    OrdTarget t;
    try { t = BOrd.make(URLDecoder.decode(q.replace("+", "%2B"), "UTF-8")).resolve(sys.service); }
    catch (UnresolvedException e) { throw new WebProcessException(HttpServletResponse.SC_NOT_FOUND, e.getMessage()); }  // a missing file or component
    BObject target = t.get();
    WebOp op = new WebOp(t, req, res, user);
    if (!(target instanceof BIFile) && HxWebProcess.service(op)) return;
    BTypeSpec profile = op.getProfileConfig().getTypeSpec();
    if (!(target instanceof BIFile) && !profile.isNull() && profile.getResolvedType().is(Sys.getType("workbench:WbWebProfile")))
    {
      sys.wbServlet.serviceView(wbView(t, q), op);
      return;
    }
    if (!(target instanceof BIFile) || ((BIFile)target).isDirectory())
      throw new WebProcessException(HttpServletResponse.SC_NOT_FOUND, "Not a file: " + q);
    sys.sendFile(req, res, (BIFile)target);
  }

  /**
   * The workbench view the ord names, else the target's first one.
   */
  private static AgentInfo wbView(OrdTarget t, String q)
    throws WebProcessException
  {
    AgentList views = t.get().getAgents(t).filter(AgentFilter.is("workbench:WbView"));
    if (views.size() == 0) throw new WebProcessException(HttpServletResponse.SC_NOT_FOUND, "No workbench view: " + q);
    OrdQuery[] qs = t.getOrd().parse();
    if (qs[qs.length - 1] instanceof ViewQuery) views.toTop(((ViewQuery)qs[qs.length - 1]).getViewId());
    return views.getDefault();
  }

  /**
   * "/name" or "/name/...": the web servlet registered by that name.
   */
  private void serviceServlet(BUser user, String path)
    throws Exception
  {
    int slash = path.indexOf('/', 1);
    String name = slash < 0 ? path.substring(1) : path.substring(1, slash);
    BWebServlet servlet = sys.service.getServletByName(name);
    if (servlet == null) throw new WebProcessException(HttpServletResponse.SC_NOT_FOUND, path);
    servlet.service(new WebOp(servlet.getSlotPathOrd().resolve(), req, res, user));
  }

  private final SysServlet sys;
  private final HttpServletRequest req;
  private final HttpServletResponse res;

}
