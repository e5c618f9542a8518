// Stand-in for the host framework's spy space: the space of the spy pages (diagnostics) of this VM.
package javax.baja.spy;

import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.space.BSpace;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSpySpace extends BSpace
{
  public static final BSpySpace INSTANCE = new BSpySpace();

  private BSpySpace() { super("spy", BOrd.make("local:|spy:/")); }

  public BINavNode[] getNavChildren() { return new BINavNode[0]; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSpySpace.class);
}
