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


  /** Show only the given columns of the wrapped model. */
  public DynamicTableModel(TableModel root, int[] rootColumns)
  {
    this.root = root;
    shown = rootColumns;
  }

  public boolean isColumnShowable(int rootColumn) { return rootColumn >= 0 && rootColumn < root.getColumnCount() && !unshowable.get(rootColumn); }

  /** Let the user show (or not) a column of the wrapped model. */
  public void setColumnShowable(int rootColumn, boolean showable) { unshowable.set(rootColumn, !showable); }

  private final java.util.BitSet unshowable = new java.util.BitSet();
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

  /** The wrapped model's column of a shown column. */
  public int toRootColumnIndex(int col) { return shown[col]; }

  /** Show or hide a column of the wrapped model; columnsModified applies it. */
  public void setShowColumn(int rootColumn, boolean show)
  {
    java.util.BitSet s = hidden();
    s.set(rootColumn, !show);
  }

  /** Show the wrapped model's columns (again) less the hidden ones. */
  public void columnsModified()
  {
    java.util.BitSet s = hidden();
    int n = 0;
    int[] x = new int[root.getColumnCount()];
    for (int i=0; i<x.length; ++i) if (!s.get(i)) x[n++] = i;
    shown = java.util.Arrays.copyOf(x, n);
    updateTable(true);
  }

  private java.util.BitSet hidden() { if (hiddenColumns == null) hiddenColumns = new java.util.BitSet(); return hiddenColumns; }

  private java.util.BitSet hiddenColumns;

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
