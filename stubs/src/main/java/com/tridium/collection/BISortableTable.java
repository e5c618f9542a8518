// Stand-in for the host framework's collections: a table that can give itself sorted by a column.
package com.tridium.collection;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;

public interface BISortableTable
  extends BITable
{
  /** The rows sorted by the column's values. */
  BITable sort(Column column, boolean ascending);
}
