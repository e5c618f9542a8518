// Stand-in for the host framework's navigation tree: a node with a name, an ord, an icon, a parent and children.
package javax.baja.nav;

import javax.baja.naming.BOrd;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;

public interface BINavNode
{
  public String getNavName();

  public String getNavDisplayName(Context cx);

  public BOrd getNavOrd();

  public BINavNode getNavParent();

  public boolean hasNavChildren();

  public BINavNode getNavChild(String navName);

  public BINavNode[] getNavChildren();

  public BIcon getNavIcon();

  public javax.baja.sys.Type getType();
}
