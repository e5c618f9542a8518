// Stand-in for the host Hx framework's pages on the web service: a /ord? target shown by an hx view in the user's hx profile; a GET writes the page, a posted form saves, any other post updates.
package javax.baja.hx;

import javax.baja.agent.AgentInfo;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.ViewQuery;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.util.BTypeSpec;
import javax.baja.web.BWebProfileConfig;
import javax.baja.web.WebOp;
import javax.baja.web.mobile.BMobileWebProfileConfig;
import javax.servlet.http.HttpServletRequest;

public class HxWebProcess
{
  /** Serves the op's target; false when the user has no hx profile or the target no hx view. */
  public static boolean service(WebOp op) throws Exception
  {
    BHxProfile profile = profile(op.getUser());
    BHxView view = profile == null ? null : view(op, profile);
    if (view == null) return false;
    HttpServletRequest req = op.getRequest();
    if (!req.getMethod().equals("POST"))
    {
      op.setContentType("text/html");
      profile.write(view, new HxOp(op));
    }
    else if (String.valueOf(req.getContentType()).startsWith("application/x-www-form-urlencoded"))
    {
      view.save(new HxOp(op));
      op.getResponse().sendRedirect("/ord?" + req.getQueryString());
    }
    else
    {
      op.setContentType("text/plain");
      HxOp hx = new HxOp(op);
      view.update(hx);
      hx.getHtmlWriter().flush();
    }
    return true;
  }

  /** The hx profile named by the user's web profile config, else by the mobile one; null for none. */
  static BHxProfile profile(BUser user)
  {
    if (user == null) return null;
    BWebProfileConfig web = (BWebProfileConfig)user.getMixIn(BWebProfileConfig.TYPE);
    BMobileWebProfileConfig mobile = (BMobileWebProfileConfig)user.getMixIn(BMobileWebProfileConfig.TYPE);
    BTypeSpec[] specs = { web == null ? null : web.getTypeSpec(), mobile == null ? null : mobile.getTypeSpec() };
    for (BTypeSpec spec : specs)
    {
      if (spec == null || spec.isNull()) continue;
      try
      {
        BObject p = instance(spec.getResolvedType());
        if (p instanceof BHxProfile) return (BHxProfile)p;
      }
      catch (RuntimeException e) { continue; }  // a profile type that is not registered
    }
    return null;
  }

  /** The hx view the ord's view query names, else the first one registered on the target's type that the profile offers. */
  static BHxView view(WebOp op, BHxProfile profile)
  {
    OrdQuery[] qs = op.getOrd().parse();
    if (qs.length > 0 && qs[qs.length - 1] instanceof ViewQuery)
    {
      String id = ((ViewQuery)qs[qs.length - 1]).getViewId();
      // a view id naming a px view slot of the target (as "view:HxHome" of a nav file): shown by the hx px view
      if (id != null && op.get() instanceof javax.baja.sys.BComponent && ((javax.baja.sys.BComponent)op.get()).get(id) instanceof javax.baja.agent.BAbstractPxView) id = "hx:HxPxView";
      if (id == null || id.indexOf(':') < 0) return null;
      BObject v = instance(Sys.getType(id));
      return v instanceof BHxView ? (BHxView)v : null;
    }
    for (TypeInfo agent : Sys.getRegistry().getAgentsOn(op.get().getType()))
      if (agent.is(BHxView.TYPE) && profile.hasView(op.get(), new AgentInfo.OfType(agent))) return (BHxView)instance(agent.getType());
    return null;
  }

  /** A singleton's INSTANCE, else the type's instance. */
  static BObject instance(Type type)
  {
    try { return (BObject)type.getTypeClass().getField("INSTANCE").get(null); }
    catch (NoSuchFieldException | IllegalAccessException e) { return type.getInstance(); }
  }
}
