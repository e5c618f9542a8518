package javax.baja.web;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BClientEnvironments holds the client environments of the web
 * service, in the order they are tried.
 */
public class BClientEnvironments
  extends BComponent
{

  /**
   * The first environment held, or null.
   */
  public IWebEnv getWebEnv(WebOp op)
  {
    IWebEnv[] envs = getChildren(IWebEnv.class);
    return envs.length == 0 ? null : envs[0];
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BClientEnvironments.class);

}
