/*
 * Forwards every table and tree-table call to a wrapped root TreeTableModel stored in the root
 * field, so a subclass only overrides the calls it changes and inherits the rest. The constructor
 * sets root once, and every later call reads it. setTable binds the wrapper and the root to the
 * same table.
 */
package javax.baja.ui.treetable;

import javax.baja.collection.BITable;
import javax.baja.gx.BImage;
import javax.baja.sys.BObject;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.table.BTable;

/**
 * A WrapperTreeTableModel is typically used to enhance the functionality 
 * of another table model by delegating calls back to that wrappered 
 * model.  The default WrapperTreeTableModel delegates all methods to
 * the wrappered model.  Subclasses can override selected methods for
 * their enhancements.
 *
 */
public abstract class WrapperTreeTableModel
    extends TreeTableModel
{

  /**
   * Get the wrappered model.
   */
  public TreeTableModel getRootModel()
  { return root; }

  /**
   * Set the table component bound to this model.
   */
  public void setTable(BTable table)
  {
    // The wrapper and the root are bound to the same table, so the root's getTable returns the
    // table that shows the wrapper, for example when a node calls getTable on its model.
    super.setTable(table);
    root.setTable(table);
  }

//////////////////////////////////////////////////////////////////////////
// TableModel
//////////////////////////////////////////////////////////////////////////

  public int getRowCount()
  { return root.getRowCount(); }
  /**
   * Column indexes pass to the root unchanged. A subclass that shows only some columns, such as
   * DynamicTreeTableModel, overrides these calls to map its indexes to root indexes.
   */
  public int getColumnCount()
  { return root.getColumnCount(); }
  public String getColumnName(int col)
  { return root.getColumnName(col); }
  public Object getValueAt(int row, int col)
  { return root.getValueAt(row, col); }
  public BHalign getColumnAlignment(int col)
  { return root.getColumnAlignment(col); }
  public Object getSubject(int row)
  { return root.getSubject(row); }
  public BImage getRowIcon(int row)
  { return root.getRowIcon(row); }
  public String[] getColumnNames()
  { return root.getColumnNames();  }
  public Object[] getRowValues(int row)
  { return root.getRowValues(row); }
  public Object[] getColumnValues(int col)
  { return root.getColumnValues(col); }

//////////////////////////////////////////////////////////////////////////
// TreeTableModel
//////////////////////////////////////////////////////////////////////////

  public int getRootCount()
  { return root.getRootCount(); }
  public TreeTableNode getRoot(int index)
  { return root.getRoot(index); }
  /**
   * The no-argument form calls root.updateTable(false), so this path asks the root not to resize
   * columns.
   */
  public void updateTable()
  { root.updateTable(false); }
  public void updateTable(boolean resizeColumns)
  { root.updateTable(resizeColumns); }
  public BITable export()
  { return root.export(); }
  public BObject export(int row, int col)
  { return root.export(row, col); }
  public boolean isColumnSortable(int col)
  { return root.isColumnSortable(col); }
  public void sortByColumn(int col, boolean ascending)
  { root.sortByColumn(col, ascending); }
  /**
   * Rows are not remapped, so row numbers and nodes are exactly those of the root model.
   */
  public TreeTableNode rowToNode(int row)
  { return root.rowToNode(row); }
  public int nodeToRow(TreeTableNode node)
  { return root.nodeToRow(node); }
  public boolean isNodeVisibleRow(TreeTableNode node)
  { return root.isNodeVisibleRow(node); }
  public boolean isDepthExpandable(int depth)
  { return root.isDepthExpandable(depth); }
  public void updateTreeTable(boolean resizeColumns)
  { root.updateTreeTable(resizeColumns); }

//////////////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////////////

  protected WrapperTreeTableModel(TreeTableModel root) 
  {
    // root is not checked for null, and every delegating call dereferences it.
    this.root = root;
  }
  /**
   * Package-private, so subclasses in this package, such as DynamicTreeTableModel, read it
   * directly.
   */
  TreeTableModel root;

}
