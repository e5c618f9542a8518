// Stand-in for the host widget toolkit: a table whose rows are the shown nodes of a TreeTableModel; a press on a node's expander expands or collapses it.
package javax.baja.ui.treetable;

import com.tridium.ui.theme.Theme;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableController;

public class BTreeTable
  extends BTable
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTreeTable.class);

  public BTreeTable() { setCellRenderer(new TreeTableCellRenderer()); setSelection(new TreeTableSelection()); }

  public BTreeTable(TreeTableModel model) { this(model, new TableController()); }

  public BTreeTable(TreeTableModel model, TableController controller)
  {
    super(model, controller);
    setCellRenderer(new TreeTableCellRenderer());
    setSelection(new TreeTableSelection());
  }

  public TreeTableModel getTreeTableModel() { return model; }

  public void setModel(javax.baja.ui.table.TableModel m)
  {
    if (m instanceof TreeTableModel) model = (TreeTableModel)m;
    super.setModel(m);
  }

  /**
   * Sort by the column in the given order; -1 clears the sort.
   */
  public void sortByColumn(int col, boolean ascending)
  {
    if (col < 0) { clearSort(); return; }
    sortDirection(col, ascending);
  }

  /**
   * A press on a node's expander flips it.
   */
  public void mousePressed(BMouseEvent e)
  {
    int row = rowAt(e.getY());
    if (row >= 0 && columnAt(e.getX()) == 0)
    {
      TreeTableNode node = model.rowToNode(row);
      double x = Theme.treeTable().getIndent(node.getDepth());
      if (node.hasChildren() && model.isDepthExpandable(node.getDepth())
          && e.getX() >= x && e.getX() < x + Theme.treeTable().getExpanderWidth() + 5)
      {
        node.setExpanded(!node.isExpanded());
        return;
      }
    }
    super.mousePressed(e);
  }

  TreeTableModel model;
}
