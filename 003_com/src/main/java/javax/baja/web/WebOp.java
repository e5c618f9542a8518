package javax.baja.web;

import java.io.IOException;
import java.io.PrintWriter;

import javax.baja.naming.OrdTarget;
import javax.baja.user.BUser;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * WebOp is one web request on its target: the context a servlet or
 * view answers it in, with the request, the response and the user.
 */
public class WebOp
  extends OrdTarget
{

  public WebOp(OrdTarget target, HttpServletRequest req, HttpServletResponse res, BUser user)
  {
    super(target, target.get());
    this.req = req;
    this.res = res;
    this.user = user;
  }

  public HttpServletRequest getRequest() { return req; }
  public HttpServletResponse getResponse() { return res; }
  public PrintWriter getWriter() throws IOException { return res.getWriter(); }
  public void setContentType(String type) { res.setContentType(type); }
  public UserAgent getUserAgent() { return new UserAgent(req.getHeader("User-Agent")); }
  public BUser getUser() { return user; }

  /**
   * The user's language, else the one the browser asks for first.
   */
  public String getLanguage()
  {
    String lang = user == null ? "" : user.getLanguage();
    return lang.length() > 0 ? lang : req.getLocale().getLanguage();
  }

  /**
   * The user's web profile settings, or the defaults.
   */
  public BWebProfileConfig getProfileConfig()
  {
    BWebProfileConfig config = user == null ? null : (BWebProfileConfig)user.getMixIn(BWebProfileConfig.TYPE);
    return config != null ? config : new BWebProfileConfig();
  }

  private final HttpServletRequest req;
  private final HttpServletResponse res;
  private final BUser user;

}
