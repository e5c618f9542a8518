/*
 * Keeps a growable table of rows in memory, each row an optional icon plus one value per column,
 * and serves them through TableModel's getters. Clients add, set or remove rows; every mutator
 * ends by calling updateTable(). Row storage is an array with spare capacity, so count, not
 * rows.length, marks the live rows. Nearly every method synchronizes on the model, so reads, sorts
 * and edits do not interleave.
 */
package javax.baja.ui.table;

import java.util.List;

import javax.baja.gx.BImage;
import javax.baja.nre.util.SortUtil;

/**
 * A basic TableModel designed for light-weight, simple model
 * implementations.  This table model manages a list of rows which
 * are added by the clients directly.  The table is all static through
 * this interface -- for more dynamic functionality, the interface
 * should be implemented directly.
 *
 */
public class DefaultTableModel
  extends TableModel
{

  public DefaultTableModel()
  {
    this.columnNames = new String[0];
    // Sixteen slots are reserved but count stays zero, so no slot is a live row yet.
    this.rows = new Row[16]; // default no initial columns
  }

  public DefaultTableModel(String[] columnNames)
  {
    // The array is kept as given; its length fixes how many values each added row must carry.
    this.columnNames = columnNames;
    this.rows = new Row[16];
  }


////////////////////////////////////////////////////////////////
// TableModel
////////////////////////////////////////////////////////////////

  public synchronized int getRowCount()
  {
    return count;
  }

  public synchronized int getColumnCount()
  {
    return columnNames.length;
  }

  public synchronized String getColumnName(int col)
  {
    return columnNames[col];
  }

  public synchronized BImage getRowIcon(int row)
  {
    return rows[row].icon;
  }

  public synchronized Object getValueAt(int row, int col)
  {
    return rows[row].columns[col];
  }

  public synchronized Object getSubject(int row)
  {
    return getRowValues(row);
  }

  public boolean isColumnSortable(int col)
  {
    return true;
  }

  public synchronized void sortByColumn(int col, boolean ascending)
  {
    // getColumnValues supplies one sort key per row, and SortUtil sorts the copied rows in step
    // with those keys. The new array is exactly as long as the key array, so a later addRow may
    // have to grow it again.
    Object[] keys = getColumnValues(col);
    Row[] sorted = new Row[keys.length];
    System.arraycopy(rows, 0, sorted, 0, keys.length);
    SortUtil.sort(keys, sorted, ascending);
    this.rows = sorted;
  }

////////////////////////////////////////////////////////////////
// Mutators
////////////////////////////////////////////////////////////////

  public synchronized void set(int row, int col, Object val)
  {
    this.rows[row].columns[col] = val;
    updateTable();
  }

  public void addRow(Object[] rowData)
  {
    addRow(new Row(null, rowData));
  }

  public void addRow(BImage icon, Object[] rowData)
  {
    addRow(new Row(icon, rowData));
  }

  public void addRow(List rowData)
  {
    addRow(new Row(null, rowData.toArray()));
  }

  public void addRow(BImage icon, List rowData)
  {
    addRow(new Row(icon, rowData.toArray()));
  }

  private synchronized void addRow(Row r)
  {
    // Each row must match the header width; a shorter or longer row is rejected before it is
    // stored.
    if (r.columns.length != columnNames.length)
      throw new IllegalArgumentException("invalid number of columns");

    if (count >= rows.length)
    {
      // Capacity grows to twice the count plus one, for example from 16 to 33 slots. The plus one
      // still grows an empty array of length 0.
      Row[] copy = new Row[(count * 2) + 1];
      System.arraycopy(rows, 0, copy, 0, count);
      rows = copy;
    }

    rows[count++] = r;
    updateTable();
  }

  public synchronized void removeRow(int row)
  {
    // Later rows shift down one slot, for example removing row 0 of 3 moves rows 1 and 2 to 0 and
    // 1. The old last slot is then nulled.
    System.arraycopy(rows, row+1, rows, row, count-row-1);
    rows[count-1] = null;
    count--;
    updateTable();
  }

  public synchronized void removeAllRows()
  {
    // Only the count is reset; old rows stay in the array until later adds overwrite them.
    count = 0;
    updateTable();
  }
  
////////////////////////////////////////////////////////////////
// Row
////////////////////////////////////////////////////////////////
  
  static class Row
  {
    Row(BImage icon, Object[] columns)
    {
      this.icon    = icon;
      // The icon is null when a row is added without one, and the value array is kept as passed.
      this.columns = columns;      
    }

    BImage icon;
    Object[] columns;
  }
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
  private String[] columnNames;
  private Row[] rows;
  private int count;

}
