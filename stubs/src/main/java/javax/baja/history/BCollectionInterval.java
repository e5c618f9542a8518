// Stand-in for the host framework's history collection interval: irregular (on change), or a fixed interval.
package javax.baja.history;

import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BCollectionInterval
  extends BSimple
{
  public static final BCollectionInterval IRREGULAR = new BCollectionInterval(null);
  public static final BCollectionInterval DEFAULT = IRREGULAR;

  public static BCollectionInterval make(BRelTime interval) { return new BCollectionInterval(interval); }

  private BCollectionInterval(BRelTime interval) { this.interval = interval; }

  public boolean isIrregular() { return interval == null; }
  /** The interval; zero when irregular. */
  public BRelTime getInterval() { return interval == null ? BRelTime.make(0) : interval; }

  public String encodeToString() { return interval == null ? "irregular" : interval.encodeToString(); }
  public BObject decodeFromString(String s) { return s.trim().equals("irregular") ? IRREGULAR : make(BRelTime.make(Long.parseLong(s.trim()))); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCollectionInterval.class);

  private final BRelTime interval;
}
