// Stand-in for the host alarm database: the alarm service's records in memory, one per uuid, in the order first saved.
package javax.baja.alarm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.baja.collection.BICollection;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAlarmDatabase
  extends BObject
  implements BICollection
{
  /** Keeps a copy of the record, in place of an earlier one with its uuid. */
  public synchronized void save(BAlarmRecord rec) { records.put(rec.getUuid(), (BAlarmRecord)rec.newCopy()); }

  public synchronized Cursor cursor()
  {
    final List<BObject> list = new ArrayList<BObject>(records.values());
    return new Cursor()
    {
      public boolean next() { return ++index < list.size(); }
      public boolean next(Class cls) { while (next()) if (cls.isInstance(get())) return true; return false; }
      public boolean nextComponent() { return next(BComponent.class); }
      public BObject get() { return list.get(index); }
      private int index = -1;
    };
  }

  /** The records acked here whose source has not confirmed the ack. */
  public synchronized BAlarmDatabase getAckPendingAlarms()
  {
    BAlarmDatabase pending = new BAlarmDatabase();
    for (BAlarmRecord r : records.values()) if (r.getAckState() == BAckState.ackPending) pending.save(r);
    return pending;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmDatabase.class);

  private final LinkedHashMap<String, BAlarmRecord> records = new LinkedHashMap<>();
}
