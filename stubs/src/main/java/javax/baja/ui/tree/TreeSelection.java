// Stand-in for the host widget toolkit: the selected node of a BTree.
package javax.baja.ui.tree;

import javax.baja.ui.event.BWidgetEvent;

public class TreeSelection
  extends BTree.TreeSupport
{
  public TreeNode getNode() { return node; }

  public boolean isSelected(TreeNode n) { return n != null && n == node; }

  public void select(TreeNode n)
  {
    node = n;
    updateTree();
  }

  public void deselectAll()
  {
    node = null;
    updateTree();
  }

  /**
   * Repaint the tree and tell its listeners.
   */
  public void updateTree()
  {
    BTree tree = getTree();
    if (tree == null) return;
    tree.repaint();
    tree.fireSelectionModified(new BWidgetEvent(BWidgetEvent.MODIFIED, tree));
  }

  private TreeNode node;
}
