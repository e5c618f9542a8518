// Stand-in for the host framework's virtual gateway: the component a driver shows its device's virtual points under.
package javax.baja.virtual;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BVirtualGateway
  extends BComponent
{
  /** The gateway's virtual space, made on first use. */
  public synchronized BVirtualComponentSpace getVirtualSpace()
  {
    if (space == null) space = new BVirtualComponentSpace(this);
    return space;
  }
  private BVirtualComponentSpace space;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVirtualGateway.class);
}
