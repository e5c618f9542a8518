// Stand-in for the host framework's clock: time, ticks and timers that invoke a component's action.
package javax.baja.sys;

import java.util.Timer;
import java.util.TimerTask;

public final class Clock
{
  public static long ticks() { return System.nanoTime() / 1000000L; }
  public static long nanoTicks() { return System.nanoTime(); }
  public static long millis() { return System.currentTimeMillis(); }
  public static BAbsTime time() { return BAbsTime.now(); }

  public static Ticket schedule(BComponent target, BRelTime delay, Action action, BValue arg)
  {
    Ticket t = new Ticket(target, action, arg);
    TIMER.schedule(t.task, Math.max(0, delay.getMillis()));
    return t;
  }

  public static Ticket schedulePeriodically(BComponent target, BRelTime period, Action action, BValue arg)
  {
    Ticket t = new Ticket(target, action, arg);
    long ms = Math.max(1, period.getMillis());
    TIMER.schedule(t.task, ms, ms);
    return t;
  }

  public static class Ticket
  {
    public Ticket() { task = null; expired = true; }

    Ticket(final BComponent target, final Action action, final BValue arg)
    {
      task = new TimerTask()
      {
        public void run()
        {
          try { target.invoke(action, arg, null); }
          catch (Throwable e) { e.printStackTrace(); }
        }
      };
    }

    public void cancel()
    {
      expired = true;
      if (task != null) task.cancel();
    }

    public boolean isExpired() { return expired; }

    private final TimerTask task;
    private boolean expired;
  }

  public static final Ticket expiredTicket = new Ticket();

  private static final Timer TIMER = new Timer("Clock", true);
}
