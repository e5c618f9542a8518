// Stand-in for the host framework's local history: the records of one history id, kept in memory in the order they were appended.
package com.tridium.history;

import java.util.ArrayList;

import javax.baja.history.BHistoryId;
import javax.baja.history.BIHistory;
import javax.baja.history.BTrendRecord;
import javax.baja.sys.BObject;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHistory
  extends BObject
  implements BIHistory
{
  public BHistory(BHistoryId id) { this.id = id; }

  public BHistoryId getId() { return id; }

  public synchronized void append(BTrendRecord record) { records.add(record); }

  public synchronized Cursor scan()
  {
    final Object[] list = records.toArray();
    return new Cursor()
    {
      public boolean next() { return ++i < list.length; }
      public boolean next(Class cls) { while (next()) if (cls.isInstance(get())) return true; return false; }
      public boolean nextComponent() { return false; }
      public BObject get() { return (BObject)list[i]; }
      int i = -1;
    };
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistory.class);

  private final BHistoryId id;
  private final ArrayList<BTrendRecord> records = new ArrayList<>();
}
