// Stand-in for the host framework's interval history extension: records its point's value at a fixed interval.
package javax.baja.history.ext;

import java.util.Timer;
import java.util.TimerTask;

import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BIntervalHistoryExt
  extends BHistoryExt
{
  public static final Property interval = newProperty(0, BRelTime.makeMinutes(15), null);

  public BRelTime getInterval() { return (BRelTime)get(interval); }
  public void setInterval(BRelTime v) { set(interval, v, null); }

  /** The history's config, its collection interval this extension's interval. */
  public javax.baja.history.BHistoryConfig getHistoryConfig()
  {
    javax.baja.history.BHistoryConfig c = super.getHistoryConfig();
    c.setInterval(javax.baja.history.BCollectionInterval.make(getInterval()));
    return c;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIntervalHistoryExt.class);

  /** Running, it records its point's value once every interval. */
  public void started() throws Exception
  {
    makeHistory();
    long ms = Math.max(1, getInterval().getMillis());
    timer = new Timer("IntervalHistoryExt", true);
    timer.schedule(new TimerTask() { public void run() { record(); } }, ms, ms);
  }

  public void stopped() throws Exception
  {
    if (timer != null) timer.cancel();
  }

  private Timer timer;
}
