// Stand-in for the host framework's spaces: a named, mounted tree of objects (files, components) at the top of the nav tree.
package javax.baja.space;

import javax.baja.naming.BISession;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BSpace
  extends BObject
  implements BINavNode
{
  public static final Type TYPE = Sys.loadType(BSpace.class);

  protected BSpace(String name, BOrd ordInHost)
  {
    this.name = name;
    this.ordInHost = ordInHost;
  }

  /**
   * Spaces made in this VM are mounted.
   */
  public boolean isMounted() { return true; }

  public BOrd getAbsoluteOrd() { return ordInHost; }

  /**
   * Spaces made in this VM belong to the local host.
   */
  public BISession getSession() { return BLocalHost.INSTANCE; }

  public String getNavName() { return name; }
  public String getNavDisplayName(Context cx) { return name; }
  public BOrd getNavOrd() { return ordInHost; }
  /** A space's nav parent is the host of its session. */
  public BINavNode getNavParent() { return getSession() instanceof javax.baja.naming.BHost ? getSession() : null; }
  public BIcon getNavIcon() { return BIcon.std("navigation.png"); }

  public boolean hasNavChildren() { return getNavChildren().length > 0; }

  public BINavNode getNavChild(String navName)
  {
    BINavNode[] kids = getNavChildren();
    for (int i=0; i<kids.length; ++i) if (kids[i].getNavName().equals(navName)) return kids[i];
    return null;
  }

  private final String name;
  private final BOrd ordInHost;
}
