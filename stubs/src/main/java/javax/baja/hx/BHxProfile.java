// Stand-in for the host Hx framework's profile: makes the page of a view, the head with the tags its body asks for around the body it writes.
package javax.baja.hx;

import java.io.StringWriter;

import javax.baja.agent.AgentInfo;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BObject;

public abstract class BHxProfile
  extends BObject
{
  /** Writes the whole page of the view to the op's writer. */
  public void write(BHxView view, HxOp op) throws Exception
  {
    StringWriter body = new StringWriter();
    HxOp bodyOp = new HxOp(op, new HtmlWriter(body));
    bodyOp.addJavaScript(javax.baja.naming.BOrd.make("module://hx/javax/baja/hx/hx.js"));  // the hx functions the page's scripts call
    doBody(view, bodyOp);
    bodyOp.getHtmlWriter().flush();
    HtmlWriter out = op.getHtmlWriter();
    out.w("<html><head>\n");
    for (String tag : bodyOp.head) out.w(served(tag)).w("\n");
    out.w("<title>").safe(getPageTitle(view, op)).w("</title>\n</head><body>\n").w(served(body.toString())).w("\n</body></html>\n");
    out.flush();
  }

  /** The page's module files and station ords as the web service serves them: a src, href or action 'module://...', 'station:|...' or 'slot:/...' becomes '/ord?...'. */
  static String served(String html) { return html.replaceAll("((?:src|href|action)=['\"])(module://|station:\\||slot:/)", "$1/ord?$2"); }

  public void doBody(BHxView view, HxOp op) throws Exception { view.write(op); }

  public String getPageTitle(BHxView view, HxOp op) throws Exception { return view.getPageTitle(op); }

  /** Whether the profile offers the view of the object. */
  public boolean hasView(BObject object, AgentInfo info) { return true; }
}
