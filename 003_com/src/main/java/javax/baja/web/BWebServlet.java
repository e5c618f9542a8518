package javax.baja.web;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.servlet.http.HttpServletResponse;

/**
 * BWebServlet is a component of the station that answers the web
 * requests to "/servletName".  It registers with the station's web
 * service while it runs; the name is the servletName property, or
 * the component's own name when that is empty.
 */
public abstract class BWebServlet
  extends BComponent
{

  /** Slot for the **servletName** property. */
  public static final Property servletName = newProperty(0, "", null);
  public void setServletName(String v) { setString(servletName, v, null); }

  public String getServletName()
  {
    String name = getString(servletName);
    return name.length() > 0 ? name : getName();
  }

  /**
   * Set by the web service when it accepts or refuses the name.
   */
  public void setValidServletName(boolean valid) { validServletName = valid; }

  public void started()
    throws Exception
  {
    try { ((BWebService)Sys.getService(BWebService.TYPE)).register(this); }
    catch (ServiceNotFoundException e) { BWebService.log.warning("No web service for servlet " + getServletName()); }
  }

  public void stopped()
    throws Exception
  {
    try { ((BWebService)Sys.getService(BWebService.TYPE)).unregister(this); }
    catch (ServiceNotFoundException e) {}
  }

  /**
   * Answer a request: GET (and HEAD) go to doGet.
   */
  public void service(WebOp op)
    throws Exception
  {
    String method = op.getRequest().getMethod();
    if (method.equals("GET") || method.equals("HEAD")) doGet(op);
    else op.getResponse().sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
  }

  public void doGet(WebOp op)
    throws Exception
  {
    op.getResponse().sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWebServlet.class);

  private boolean validServletName;

}
