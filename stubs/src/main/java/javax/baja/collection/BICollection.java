// Stand-in for the host framework's collection: objects walked with a cursor.
package javax.baja.collection;

import javax.baja.sys.Cursor;

public interface BICollection
{
  Cursor cursor();

  /** The objects as a list; a list is its own. */
  default BIList toList() { return (BIList)this; }

  /** The objects as a table; a table is its own. */
  default BITable toTable() { return (BITable)this; }
}
