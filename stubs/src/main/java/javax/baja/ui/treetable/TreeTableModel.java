// Stand-in for the host widget toolkit: the tree of nodes a BTreeTable shows, one row per root and per child of an expanded node.
package javax.baja.ui.treetable;

import java.util.ArrayList;

import javax.baja.gx.BImage;
import javax.baja.ui.table.TableModel;

public abstract class TreeTableModel
  extends TableModel
{
  public abstract int getRootCount();
  public abstract TreeTableNode getRoot(int index);

  public BTreeTable getTreeTable() { return (BTreeTable)getTable(); }

  /**
   * The shown nodes, top down.
   */
  ArrayList rows()
  {
    ArrayList list = new ArrayList();
    for (int i=0; i<getRootCount(); ++i) add(list, getRoot(i));
    return list;
  }

  private void add(ArrayList list, TreeTableNode n)
  {
    list.add(n);
    if (n.isExpanded())
      for (int i=0; i<n.getChildCount(); ++i) add(list, n.getChild(i));
  }

  public int getRowCount() { return rows().size(); }

  public TreeTableNode rowToNode(int row) { return (TreeTableNode)rows().get(row); }

  public int nodeToRow(TreeTableNode node) { return rows().indexOf(node); }

  public boolean isNodeVisibleRow(TreeTableNode node) { return nodeToRow(node) >= 0; }

  public boolean isDepthExpandable(int depth) { return true; }

  public Object getValueAt(int row, int col) { return rowToNode(row).getValueAt(col); }

  public Object getSubject(int row) { return rowToNode(row).getSubject(); }

  public BImage getRowIcon(int row) { return rowToNode(row).getIcon(); }

  public void updateTreeTable(boolean resizeColumns) { updateTable(resizeColumns); }
}
