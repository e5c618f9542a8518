// Stand-in for the host widget toolkit: the rows and columns a BTable shows.
package javax.baja.ui.table;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.gx.BImage;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Cursor;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWidgetEvent;

public abstract class TableModel
  extends BTable.TableSupport
{
  public abstract int getRowCount();
  public abstract int getColumnCount();
  public abstract String getColumnName(int col);
  public abstract Object getValueAt(int row, int col);

  public BImage getRowIcon(int row) { return null; }

  public Object getSubject(int row) { return getValueAt(row, 0); }

  public BHalign getColumnAlignment(int col) { return BHalign.left; }

  public boolean isColumnSortable(int col) { return false; }

  public void sortByColumn(int col, boolean ascending) {}

  public String[] getColumnNames()
  {
    String[] names = new String[getColumnCount()];
    for (int i=0; i<names.length; ++i) names[i] = getColumnName(i);
    return names;
  }

  public Object[] getRowValues(int row)
  {
    Object[] v = new Object[getColumnCount()];
    for (int i=0; i<v.length; ++i) v[i] = getValueAt(row, i);
    return v;
  }

  public Object[] getColumnValues(int col)
  {
    Object[] v = new Object[getRowCount()];
    for (int i=0; i<v.length; ++i) v[i] = getValueAt(i, col);
    return v;
  }

  /**
   * The cell as a framework value.
   */
  public BObject export(int row, int col)
  {
    Object v = getValueAt(row, col);
    return v instanceof BObject ? (BObject)v : BString.make(String.valueOf(v));
  }

  /**
   * The rows as a table of framework values, one column per model column.
   */
  public BITable export()
  {
    final Column[] cols = new Column[getColumnCount()];
    for (int i=0; i<cols.length; ++i) cols[i] = new Column(getColumnName(i), getColumnName(i));
    return new BITable()
    {
      public ColumnList getColumns() { return new ColumnList(cols); }
      public int size() { return getRowCount(); }
      public BObject get(int row) { return export(row, 0); }
      public BObject get(int row, Column column) { return export(row, indexOf(column)); }
      public String getString(int row, Column column) { return String.valueOf(getValueAt(row, indexOf(column))); }
      public int getInt(int row, Column column) { return ((BNumber)get(row, column)).getInt(); }
      public long getLong(int row, Column column) { return ((BNumber)get(row, column)).getLong(); }
      public float getFloat(int row, Column column) { return ((BNumber)get(row, column)).getFloat(); }
      public boolean getBoolean(int row, Column column) { return ((BBoolean)get(row, column)).getBoolean(); }
      int indexOf(Column column) { for (int i=0; i<cols.length; ++i) if (cols[i] == column) return i; return -1; }
      public javax.baja.collection.TableCursor cursor()
      {
        return new javax.baja.collection.TableCursor()
        {
          public boolean next() { return ++row < getRowCount(); }
          public boolean next(Class cls) { while (next()) if (cls.isInstance(get())) return true; return false; }
          public boolean nextComponent() { return next(javax.baja.sys.BComponent.class); }
          public BObject get() { return export(row, 0); }
          int row = -1;
        };
      }
    };
  }

  public TableSelection getSelection() { return getTable().getSelection(); }

  /**
   * Tell the table the rows changed.
   */
  public void updateTable() { updateTable(false); }

  public void updateTable(boolean resizeColumns)
  {
    BTable t = getTable();
    if (t == null) return;
    if (resizeColumns) t.sizeColumnsToFit();
    t.relayout();
    t.fireTableModified(new BWidgetEvent(BWidgetEvent.MODIFIED, t));
  }
}
