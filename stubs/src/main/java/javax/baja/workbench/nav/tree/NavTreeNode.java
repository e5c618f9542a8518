// Stand-in for the host workbench's nav tree: a tree node of a nav node; its children are the nav node's children, read when first needed.
package javax.baja.workbench.nav.tree;

import java.util.ArrayList;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BIcon;
import javax.baja.ui.tree.TreeNode;

public class NavTreeNode
  extends TreeNode
{
  public NavTreeNode(NavTreeModel model, BINavNode navNode)
  {
    super(model);
    this.navNode = navNode;
  }

  public NavTreeNode(NavTreeNode parent, BINavNode navNode)
  {
    super(parent);
    this.navNode = navNode;
  }

  public BINavNode getNavNode() { return navNode; }
  public BOrd getNavOrd() { return navNode.getNavOrd(); }
  public BIcon getNavIcon() { return navNode.getNavIcon(); }
  public String getNavDisplayName() { return navNode.getNavDisplayName(null); }

  public String getText() { return navNode.getNavDisplayName(null); }
  public BImage getIcon() { return BImage.make(navNode.getNavIcon()); }
  public Object getSubject() { return navNode; }

  public boolean hasChildren()
  {
    try { return kids != null ? kids.length > 0 : navNode.hasNavChildren(); }
    catch (Exception e) { return false; }
  }

  public int getChildCount() { load(); return kids.length; }

  public TreeNode getChild(int index) { load(); return kids[index]; }

  /** Read the children when they are not read yet. */
  public void load()
  {
    if (kids != null) return;
    ArrayList list = new ArrayList();
    BINavNode[] nav;
    try { nav = navNode.getNavChildren(); }
    catch (Exception e) { e.printStackTrace(); nav = new BINavNode[0]; }
    NavTreeModel model = (NavTreeModel)getModel();
    for (int i=0; i<nav.length; ++i)
    {
      NavTreeNode n = model.makeNavTreeNode(this, nav[i]);
      if (n != null) list.add(n);
    }
    kids = (NavTreeNode[])list.toArray(new NavTreeNode[list.size()]);
  }

  /** Read the children again, keeping the loaded ones (matched by nav ord) with their state and their children read again. */
  public void refresh()
  {
    NavTreeNode[] old = kids;
    kids = null;
    if (old != null || isExpanded()) load();
    for (int i=0; old != null && i<kids.length; ++i)
      for (int j=0; j<old.length; ++j)
        if (old[j].getNavOrd().equals(kids[i].getNavOrd())) { kids[i] = old[j]; if (old[j].kids != null) old[j].refresh(); break; }
    if (getTree() != null) getTree().relayout();
  }

  /** The loaded child of the nav node, matched by nav ord (the children are read again when it came since), or null; this node when it has the nav node's ord (a space's root directory). */
  public NavTreeNode getChild(BINavNode nav)
  {
    if (getNavOrd().equals(nav.getNavOrd())) return this;
    for (int pass=0; pass<2; ++pass)
    {
      if (pass == 1) refresh();
      load();
      for (int i=0; i<kids.length; ++i) if (kids[i].navNode == nav || kids[i].getNavOrd().equals(nav.getNavOrd())) return kids[i];
    }
    return null;
  }

  public String toString() { return getText(); }

  final BINavNode navNode;
  NavTreeNode[] kids;
}
