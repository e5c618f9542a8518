// Stand-in for the host framework's table result: rows of objects with named columns.
package javax.baja.collection;

import javax.baja.sys.BObject;

public interface BITable<T> extends BICollection
{
  ColumnList getColumns();

  TableCursor cursor();

  int size();

  /** The row's object. */
  BObject get(int row);

  BObject get(int row, Column column);

  String getString(int row, Column column);

  int getInt(int row, Column column);

  long getLong(int row, Column column);

  float getFloat(int row, Column column);

  boolean getBoolean(int row, Column column);

  /** The facets of the whole table; none by default. */
  default javax.baja.sys.BFacets getTableFacets() { return javax.baja.sys.BFacets.NULL; }
}
