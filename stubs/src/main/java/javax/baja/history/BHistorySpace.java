// Stand-in for the host framework's history space: the histories of a station by id, walked as a collection ("history:" resolves it, "history:<id>" one history).
package javax.baja.history;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.baja.collection.BICollection;
import javax.baja.sys.BObject;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.history.BHistory;

public class BHistorySpace
  extends BObject
  implements BICollection
{
  /** The history stored under the id, or null. */
  public synchronized BIHistory getHistory(BHistoryId id) { return histories.get(id); }

  /** The history stored under the id, made empty when there is none yet. */
  public synchronized BHistory makeHistory(BHistoryId id)
  {
    BHistory h = histories.get(id);
    if (h == null) histories.put(id, h = new BHistory(id));
    return h;
  }

  /** Removes the history stored under the id, with its records. */
  public synchronized void deleteHistory(BHistoryId id, javax.baja.sys.Context cx) { histories.remove(id); }

  /** Walks the histories. */
  public synchronized Cursor cursor()
  {
    final List<BObject> list = new ArrayList<BObject>(histories.values());
    return new Cursor()
    {
      public boolean next() { return ++index < list.size(); }
      public boolean next(Class cls) { while (next()) if (cls.isInstance(get())) return true; return false; }
      public boolean nextComponent() { return false; }
      public BObject get() { return list.get(index); }
      private int index = -1;
    };
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistorySpace.class);

  private final LinkedHashMap<BHistoryId, BHistory> histories = new LinkedHashMap<>();
}
