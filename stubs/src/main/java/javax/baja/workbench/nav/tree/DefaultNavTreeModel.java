// Stand-in for the host workbench's nav tree: the model of the tree under one nav node; with the root hidden its children are the tree's roots.
package javax.baja.workbench.nav.tree;

import javax.baja.nav.BINavNode;
import javax.baja.ui.tree.TreeNode;

public class DefaultNavTreeModel
  extends NavTreeModel
{
  public DefaultNavTreeModel(BINavNode root)
  {
    this.root = new NavTreeNode(this, root);
  }

  public boolean isRootVisible() { return rootVisible; }
  public void setRootVisible(boolean visible) { rootVisible = visible; updateTree(); }

  public int getRootCount() { return rootVisible ? 1 : root.getChildCount(); }
  public TreeNode getRoot(int index) { return rootVisible ? root : root.getChild(index); }

  /** The hidden root's children are read again too. */
  void refresh(javax.baja.naming.BOrd ord)
  {
    if (!rootVisible && String.valueOf(root.getNavOrd()).equals(String.valueOf(ord))) { root.refresh(); updateTree(); }
    else super.refresh(ord);
  }

  private final NavTreeNode root;
  private boolean rootVisible;
}
