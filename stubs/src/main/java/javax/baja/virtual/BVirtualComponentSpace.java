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

  /** May the user add to the space (paste)? */
  public boolean isSpaceReadonly() { return readonly; }
  public void setSpaceReadonly(boolean readonly) { this.readonly = readonly; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVirtualComponentSpace.class);

  private final BVirtualGateway gateway;
  private boolean readonly;
}
