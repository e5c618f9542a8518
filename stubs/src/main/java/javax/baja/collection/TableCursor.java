// Stand-in for the host framework's table cursor: walks the rows of a table.
package javax.baja.collection;

import javax.baja.sys.Cursor;

public interface TableCursor<T> extends Cursor
{
  /** The stand-in's rows are held in memory, so there is nothing to release. */
  default void close() {}
}
