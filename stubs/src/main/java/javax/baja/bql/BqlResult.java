// Stand-in for the host framework's BQL result: the matching objects, and the selected paths as columns.
package javax.baja.bql;

import java.util.List;

import javax.baja.collection.BIList;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BqlResult extends BObject implements BITable, BIList
{
  BqlResult(List<BObject> rows, Column[] columns, String[] paths)
  {
    this.rows = rows;
    this.columns = new ColumnList(columns);
    this.paths = paths;
  }

  /** The one row of an aggregate select. */
  BqlResult(BObject[] values, Column[] columns)
  {
    this(java.util.Collections.emptyList(), columns, new String[0]);
    this.values = values;
  }

  public int size() { return values != null ? 1 : rows.size(); }

  /** The object of a row. */
  public BObject get(int row) { return rows.get(row); }

  public ColumnList getColumns() { return columns; }

  public BObject get(int row, Column column)
  {
    if (values != null && row == 0) for (int i = 0; i < values.length; i++) if (columns.get(i) == column) return values[i];
    for (int i = 0; i < paths.length; i++)
      if (columns.get(i) == column) return BqlQuery.toBObject(BqlQuery.path(rows.get(row), paths[i]));
    throw new IllegalArgumentException("no column " + column);
  }

  public String getString(int row, Column column)
  {
    BObject v = get(row, column);
    return v == null ? "null" : v.toString(null);
  }

  public int getInt(int row, Column column) { return ((BNumber)get(row, column)).getInt(); }
  public long getLong(int row, Column column) { return ((BNumber)get(row, column)).getLong(); }
  public float getFloat(int row, Column column) { return ((BNumber)get(row, column)).getFloat(); }
  public boolean getBoolean(int row, Column column) { return ((BBoolean)get(row, column)).getBoolean(); }

  public TableCursor cursor()
  {
    return new TableCursor()
    {
      public boolean next() { return ++index < rows.size(); }
      public boolean next(Class cls) { while (next()) if (cls.isInstance(get())) return true; return false; }
      public boolean nextComponent() { return next(BComponent.class); }
      public BObject get() { return rows.get(index); }
      private int index = -1;
    };
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BqlResult.class);

  private final List<BObject> rows;
  private final ColumnList columns;
  private final String[] paths;
  private BObject[] values;
}
