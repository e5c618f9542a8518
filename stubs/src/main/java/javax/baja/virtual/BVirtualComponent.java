// Stand-in for the host framework's virtual component: a component of a gateway's virtual space.
package javax.baja.virtual;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BVirtualComponent
  extends BComponent
{
  /** The gateway whose virtual space holds the component, or null outside one. */
  public BVirtualGateway getVirtualGateway()
  {
    return getComponentSpace() instanceof BVirtualComponentSpace ? ((BVirtualComponentSpace)getComponentSpace()).getVirtualGateway() : null;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVirtualComponent.class);
}
