// Stand-in for the host framework's history capacity: how many records a history keeps, or unlimited.
package javax.baja.history;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BCapacity
  extends BSimple
{
  public static final BCapacity UNLIMITED = new BCapacity(-1);
  public static final BCapacity DEFAULT = UNLIMITED;

  public static BCapacity makeByRecordCount(int records) { return new BCapacity(records); }

  private BCapacity(int records) { this.records = records; }

  public boolean isUnlimited() { return records < 0; }
  public int getMaxRecords() { return records; }

  /** "unlimited", or "500 records". */
  public String encodeToString() { return isUnlimited() ? "unlimited" : records + " records"; }
  public BObject decodeFromString(String s)
  {
    s = s.trim();
    return s.equals("unlimited") ? UNLIMITED : makeByRecordCount(Integer.parseInt(s.split(" ")[0]));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCapacity.class);

  private final int records;
}
