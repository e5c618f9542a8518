// Stand-in for the host widget toolkit: a table model that shows a chosen set of a wrapped model's columns.
package javax.baja.ui.table;

import javax.baja.gx.BImage;
import javax.baja.sys.BObject;

public class DynamicTableModel
  extends TableModel
{
  public DynamicTableModel(TableModel root)
  {
    this.root = root;
    shown = new int[root.getColumnCount()];
    for (int i=0; i<shown.length; ++i) shown[i] = i;
  }

  public TableModel getRootModel() { return root; }

  /**
   * The wrapped model belongs to the same table.
   */
  public void setTable(BTable table)
  {
    super.setTable(table);
    root.setTable(table);
  }

  public void setShownColumns(int[] rootColumns) { shown = rootColumns; updateTable(true); }

  public int getRowCount() { return root.getRowCount(); }
  public int getColumnCount() { return shown.length; }
  public String getColumnName(int col) { return root.getColumnName(shown[col]); }
  public Object getValueAt(int row, int col) { return root.getValueAt(row, shown[col]); }
  public BImage getRowIcon(int row) { return root.getRowIcon(row); }
  public Object getSubject(int row) { return root.getSubject(row); }
  public boolean isColumnSortable(int col) { return root.isColumnSortable(shown[col]); }
  public void sortByColumn(int col, boolean ascending) { root.sortByColumn(shown[col], ascending); }
  public Object[] getRowValues(int row) { return root.getRowValues(row); }
  public BObject export(int row, int col) { return root.export(row, shown[col]); }

  private final TableModel root;
  private int[] shown;
}
