// Stand-in for the host framework's history: a time-ordered list of records under a history id.
package javax.baja.history;

import javax.baja.sys.Cursor;

public interface BIHistory
{
  BHistoryId getId();

  /** Walks the records, oldest first. */
  Cursor scan();
}
