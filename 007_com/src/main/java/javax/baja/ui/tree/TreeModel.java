/*
 * Supplies a tree's roots through an abstract count and index lookup, and after structural changes
 * makes the attached BTree relayout and fire a modified event; the nested default model has no
 * roots.
 */
package javax.baja.ui.tree;

import javax.baja.ui.event.BWidgetEvent;

public abstract class TreeModel
  extends BTree.TreeSupport
{
  public abstract int getRootCount();

  public abstract TreeNode getRoot(int index);

  public int getRootIndex(TreeNode node)
  {
    int count = getRootCount();
    // Matches by identity, not equals; returns -1 when the node is not a root.
    for(int i=0; i<count; ++i) if (getRoot(i) == node) return i;
    return -1;
  }

  /**
   * Update the tree GUI after some tree model structural change has occurred.
   */
  public void updateTree()
  {
    BTree tree = getTree();
    if (tree != null)
    {
      tree.relayout();
      tree.fireTreeModified(new BWidgetEvent(BWidgetEvent.MODIFIED, tree));
    }
  }

  
  ////////////////////////////////////////////////////////////////
  // DefaultTreeModel
  ////////////////////////////////////////////////////////////////

  public static class DefaultTreeModel extends TreeModel
  {

    public int getRootCount() { return 0; }
    public TreeNode getRoot(int index) { return null; }
  }
  
}
