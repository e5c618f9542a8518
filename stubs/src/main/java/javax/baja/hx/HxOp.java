// Stand-in for the host Hx framework's operation: one object of a browser page under a dotted path, with the request's form values and the response's html writer.
package javax.baja.hx;

import javax.baja.io.HtmlWriter;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BFacets;
import javax.baja.user.BUser;
import javax.baja.web.WebOp;
import javax.servlet.http.HttpServletRequest;

public class HxOp extends OrdTarget
{
  /** The page's root op: the web op's target, writing to its response. */
  public HxOp(WebOp op) throws java.io.IOException
  {
    this(op, op, "", op.get(), new HtmlWriter(op.getWriter()));
  }

  /** The same op writing elsewhere. */
  HxOp(HxOp op, HtmlWriter out)
  {
    this(op.getBaseOrdTarget(), op.webOp, op.path, op.get(), out);
    this.base = op.base;
    this.facets = op.facets;
  }

  private HxOp(OrdTarget target, WebOp webOp, String path, javax.baja.sys.BObject object, HtmlWriter out)
  {
    super(target, object);
    this.webOp = webOp;
    this.path = path;
    this.out = out;
  }

  /** A child op: the target under the name, in this op's scope. */
  public HxOp make(String name, OrdTarget target)
  {
    HxOp op = new HxOp(target, webOp, scope(name), target.get(), out);
    op.base = this;
    op.facets = facets;
    return op;
  }

  /** The op this one was made from, or null for the root. */
  public HxOp getBase() { return base; }

  public String getPath() { return path; }

  /** The form name of a field of this op: its path and the name, dotted. */
  public String scope(String name) { return path.length() == 0 ? name : path + "." + name; }

  /** The posted value of a field of this op, or null: a form's field, else one of an update's url-encoded body. */
  public String getFormValue(String name)
  {
    String value = getRequest().getParameter(scope(name));
    if (value != null) return value;
    try
    {
      for (String pair : getPostBody().split("&"))
        if (pair.indexOf('=') > 0 && java.net.URLDecoder.decode(pair.substring(0, pair.indexOf('=')), "UTF-8").equals(scope(name)))
          return java.net.URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8");
    }
    catch (java.io.IOException e) {}
    return null;
  }

  public HtmlWriter getHtmlWriter() { return out; }

  /** The request's body as sent, still url-encoded for a form; "" without one. */
  public String getPostBody() throws java.io.IOException
  {
    return new String(getRequest().getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.ISO_8859_1);
  }

  /** The names of the posted form fields, or null when none were posted. */
  public String[] getFormKeys() throws java.io.IOException
  {
    java.util.LinkedHashSet<String> keys = new java.util.LinkedHashSet<>();
    for (String pair : getPostBody().split("&"))
      if (pair.indexOf('=') > 0) keys.add(java.net.URLDecoder.decode(pair.substring(0, pair.indexOf('=')), "UTF-8"));
    return keys.isEmpty() ? null : keys.toArray(new String[0]);
  }

  /** The value of the request's cookie of the name, or null. */
  public String getCookie(String name)
  {
    javax.servlet.http.Cookie[] cookies = getRequest().getCookies();
    if (cookies != null) for (javax.servlet.http.Cookie c : cookies) if (c.getName().equals(name)) return c.getValue();
    return null;
  }

  /** Sets a cookie on the response. */
  public void addCookie(String name, String value) { webOp.getResponse().addCookie(new javax.servlet.http.Cookie(name, value)); }

  public WebOp getWebOp() { return webOp; }
  public HttpServletRequest getRequest() { return webOp.getRequest(); }
  public BUser getUser() { return webOp.getUser(); }
  public String getLanguage() { return webOp.getLanguage(); }
  public javax.baja.web.UserAgent getUserAgent() { return webOp.getUserAgent(); }

  /** The op this one was made from, or null for the root. */
  public HxOp getParent() { return base; }

  /** The tags, style sheets and scripts the page's head is to hold. */
  public void addHeadTag(String tag) { head.add(tag); }
  public void addStyleSheet(javax.baja.naming.BOrd ord) { head.add("<link rel='stylesheet' type='text/css' href='" + ord + "'/>"); }
  public void addJavaScript(javax.baja.naming.BOrd ord) { head.add("<script type='text/javascript' src='" + ord + "'></script>"); }
  final java.util.ArrayList<String> head = new java.util.ArrayList<>();

  public BFacets getFacets() { return facets; }
  public void mergeFacets(BFacets more) { facets = BFacets.make(facets, more); }

  private final WebOp webOp;
  private final String path;
  private final HtmlWriter out;
  private HxOp base;
  private BFacets facets = BFacets.NULL;
}
