// Stand-in for the host framework's virtual space: the tree of virtual components a gateway shows, made under a root when first asked for.
package javax.baja.virtual;

import javax.baja.space.BComponentSpace;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BVirtualComponentSpace
  extends BComponentSpace
{
  public BVirtualComponentSpace(BVirtualGateway gateway)
  {
    super("virtual", new String[0], javax.baja.naming.BOrd.make(gateway.getNavOrd(), "virtual:"));
    this.gateway = gateway;
    setRootComponent(new BVirtualComponent());
  }

  public BVirtualGateway getVirtualGateway() { return gateway; }

  /** Is the space closed to the user's adds (paste)? A gateway of this stand-in keeps its space open. */
  public boolean isSpaceReadonly() { return false; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVirtualComponentSpace.class);

  private final BVirtualGateway gateway;
}
