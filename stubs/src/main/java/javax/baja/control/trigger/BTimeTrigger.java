// Stand-in for the host framework's time trigger: while running it fires fireTrigger once every interval of its trigger mode.
package javax.baja.control.trigger;

import java.util.Timer;
import java.util.TimerTask;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

public class BTimeTrigger
  extends BComponent
{
  public static final Property triggerMode = newProperty(0, BIntervalTriggerMode.DEFAULT, null);
  public static final Topic fireTrigger = newTopic(0, null);

  public BIntervalTriggerMode getTriggerMode() { return (BIntervalTriggerMode)get(triggerMode); }
  public void setTriggerMode(BIntervalTriggerMode v) { set(triggerMode, v, null); }

  public BTimeTrigger() {}
  public BTimeTrigger(BIntervalTriggerMode mode) { setTriggerMode(mode); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeTrigger.class);

  public void started() { schedule(); }
  public void stopped() { if (timer != null) timer.cancel(); timer = null; }

  public void changed(Property p, javax.baja.sys.Context cx) { if (p == triggerMode && isRunning()) { stopped(); schedule(); } }

  private void schedule()
  {
    long ms = Math.max(1, getTriggerMode().getInterval().getMillis());
    timer = new Timer("TimeTrigger", true);
    timer.schedule(new TimerTask() { public void run() { fire(fireTrigger, null, null); } }, ms, ms);
  }

  private Timer timer;
}
