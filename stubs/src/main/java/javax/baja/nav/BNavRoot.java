// Stand-in for the host framework's navigation tree: the root container of the nav tree.
package javax.baja.nav;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNavRoot
  extends BNavContainer
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNavRoot.class);

  /** The nav tree of this VM. */
  public static final BNavRoot INSTANCE = new BNavRoot();

  /** Tells the nav tree's listeners of a change; this stand-in's tree has no listeners. */
  public void fireNavEvent(NavEvent event) {}
}
