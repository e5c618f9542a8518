// Stand-in for the host widget toolkit: one node of a BTree's model, with its children and expanded state.
package javax.baja.ui.tree;

import javax.baja.gx.BImage;

public abstract class TreeNode
{
  public TreeNode(TreeModel model) { this.model = model; }

  /** A node of the model under parent (a root when parent is null). */
  public TreeNode(TreeModel model, TreeNode parent)
  {
    this.model = model;
    this.parent = parent;
    this.depth = parent == null ? 0 : parent.depth + 1;
  }

  public TreeNode(TreeNode parent)
  {
    this.model = parent.model;
    this.parent = parent;
    this.depth = parent.depth + 1;
  }

  public TreeModel getModel() { return model; }
  public BTree getTree() { return model.getTree(); }
  public TreeNode getParent() { return parent; }
  public int getDepth() { return depth; }

  /** The nodes from the root down to this one. */
  public TreeNode[] getPathFromRoot()
  {
    java.util.ArrayList<TreeNode> list = new java.util.ArrayList<>();
    for (TreeNode n = this; n != null; n = n.getParent()) list.add(0, n);
    return list.toArray(new TreeNode[0]);
  }

  public abstract String getText();

  public BImage getIcon() { return null; }
  public Object getSubject() { return null; }

  public boolean hasChildren() { return getChildCount() > 0; }
  public int getChildCount() { return 0; }
  public TreeNode getChild(int index) { throw new IndexOutOfBoundsException(String.valueOf(index)); }

  public boolean isExpanded() { return expanded; }

  public void setExpanded(boolean expanded)
  {
    if (this.expanded == expanded) return;
    this.expanded = expanded;
    if (getTree() != null) getTree().relayout();
  }

  public boolean isSelected() { return getTree() != null && getTree().getSelection().isSelected(this); }

  public boolean hasFocus() { return getTree() != null && getTree().getSelection().getNode() == this; }

  private final TreeModel model;
  private TreeNode parent;
  private int depth;
  private boolean expanded;
}
