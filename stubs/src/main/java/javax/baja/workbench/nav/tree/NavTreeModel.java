// Stand-in for the host workbench's nav tree: the model of a nav tree; it makes the tree nodes of nav nodes and follows the nav events of the nav tree.
package javax.baja.workbench.nav.tree;

import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.nav.BNavRoot;
import javax.baja.nav.NavEvent;
import javax.baja.nav.NavListener;
import javax.baja.ui.tree.TreeModel;

public abstract class NavTreeModel
  extends TreeModel
  implements NavListener
{
  public NavTreeModel()
  {
    BNavRoot.INSTANCE.addNavListener(this);
  }

  /** The tree node of a nav node; null leaves the nav node out of the tree. */
  public NavTreeNode makeNavTreeNode(NavTreeNode parent, BINavNode navNode)
  {
    return new NavTreeNode(parent, navNode);
  }

  public void navEvent(NavEvent event)
  {
    switch (event.getId())
    {
      case NavEvent.ADDED: added(event); break;
      case NavEvent.REMOVED: removed(event); break;
      case NavEvent.REORDERED: reordered(event); break;
      default: refresh(event.getParentOrd()); break;
    }
  }

  protected void added(NavEvent event) { refresh(event.getParentOrd()); }
  protected void removed(NavEvent event) { refresh(event.getParentOrd()); }
  protected void reordered(NavEvent event) { refresh(event.getParentOrd()); }

  /** Read the children of the loaded node of the ord again. */
  void refresh(BOrd ord)
  {
    for (int i=0; i<getRootCount(); ++i)
    {
      NavTreeNode n = find((NavTreeNode)getRoot(i), String.valueOf(ord));
      if (n != null) { n.refresh(); updateTree(); return; }
    }
  }

  private NavTreeNode find(NavTreeNode n, String ord)
  {
    if (n == null) return null;
    if (String.valueOf(n.getNavOrd()).equals(ord)) return n;
    if (n.kids == null) return null;
    for (int i=0; i<n.kids.length; ++i)
    {
      NavTreeNode f = find(n.kids[i], ord);
      if (f != null) return f;
    }
    return null;
  }
}
