// Stand-in for the host workbench's component table: the model whose rows are components and whose columns read a value from each.
package javax.baja.workbench.component.table;

import javax.baja.gx.BImage;
import javax.baja.nre.util.SortUtil;
import javax.baja.sys.BComponent;
import javax.baja.ui.table.TableModel;

public class ComponentTableModel
  extends TableModel
{
  public ComponentTableModel() {}

  public ComponentTableModel(Column[] columns) { this.columns = columns; }

  public Column[] getColumns() { return columns.clone(); }
  public void setColumns(Column[] columns) { this.columns = columns; }

  public synchronized BComponent[] getRows() { return rows.clone(); }

  public synchronized void setRows(BComponent[] rows)
  {
    this.rows = rows.clone();
    if (getTable() != null) updateTable();
  }

  public synchronized BComponent getComponentAt(int row) { return rows[row]; }

  public int getRowCount() { return rows.length; }
  public int getColumnCount() { return columns.length; }
  public String getColumnName(int col) { return columns[col].getName(); }
  public Object getValueAt(int row, int col) { return columns[col].getValue(getComponentAt(row)); }
  public Object getSubject(int row) { return getComponentAt(row); }
  public BImage getRowIcon(int row) { return BImage.make(getComponentAt(row).getIcon()); }

  public boolean isColumnSortable(int col) { return true; }

  /** Sort the rows by the text of the column's values. */
  public synchronized void sortByColumn(int col, boolean ascending)
  {
    BComponent[] r = getRows();
    String[] keys = new String[r.length];
    for (int i=0; i<r.length; ++i) keys[i] = String.valueOf(columns[col].getValue(r[i]));
    SortUtil.sort(keys, r, ascending);
    setRows(r);
  }

  /** A column reads its value from a row's component. */
  public interface Column
  {
    public String getName();
    public Object getValue(BComponent c);
  }

  /** The column of the components' display names. */
  public static class DisplayNameColumn implements Column
  {
    public String getName() { return "Name"; }
    public Object getValue(BComponent c) { return c.getDisplayName(null); }
  }

  private Column[] columns = new Column[0];
  private BComponent[] rows = new BComponent[0];
}
