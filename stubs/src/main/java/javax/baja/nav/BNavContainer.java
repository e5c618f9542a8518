// Stand-in for the host framework's navigation tree: a component whose nav children are its child nav nodes.
package javax.baja.nav;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNavContainer
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNavContainer.class);
}
