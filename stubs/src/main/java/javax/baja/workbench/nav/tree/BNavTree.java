// Stand-in for the host workbench's nav tree: a tree of nav nodes, by default the nav tree under the nav root.
package javax.baja.workbench.nav.tree;

import javax.baja.nav.BINavNode;
import javax.baja.nav.BNavRoot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.tree.TreeModel;

public class BNavTree
  extends javax.baja.ui.tree.BTree
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNavTree.class);

  public BNavTree() { this(BNavRoot.INSTANCE); }

  public BNavTree(BINavNode root) { this(new DefaultNavTreeModel(root)); }

  public BNavTree(NavTreeModel model)
  {
    super(model);
    setController(new NavTreeController());
  }

  public boolean getMultipleSelection() { return multipleSelection; }
  public void setMultipleSelection(boolean b) { multipleSelection = b; }

  public boolean getReadonly() { return readonly; }
  public void setReadonly(boolean b) { readonly = b; }

  /** Read the whole tree again. */
  public void reload()
  {
    TreeModel m = getModel();
    for (int i=0; i<m.getRootCount(); ++i)
      if (m.getRoot(i) instanceof NavTreeNode) ((NavTreeNode)m.getRoot(i)).refresh();
    m.updateTree();
  }

  /**
   * Expand the tree down to the nav node, select it and scroll it
   * into view; throws when the node is not under the tree's roots.
   */
  public void expandToNavNode(BINavNode nav)
  {
    java.util.ArrayList path = new java.util.ArrayList();
    for (BINavNode n = nav; n != null; n = n.getNavParent()) path.add(0, n);
    TreeModel m = getModel();
    for (int r=0; r<m.getRootCount(); ++r)
    {
      NavTreeNode node = (NavTreeNode)m.getRoot(r);
      int at = path.indexOf(node.getNavNode());
      if (at < 0) continue;
      for (int i=at+1; i<path.size() && node != null; ++i)
      {
        node.setExpanded(true);
        node = node.getChild((BINavNode)path.get(i));
      }
      if (node == null) break;
      getSelection().select(node);
      scrollNodeToVisible(node);
      return;
    }
    throw new IllegalArgumentException("Not in the tree: " + nav.getNavOrd());
  }

  private boolean multipleSelection;
  private boolean readonly;
}
