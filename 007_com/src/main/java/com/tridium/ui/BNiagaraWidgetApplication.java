package com.tridium.ui;

import com.tridium.sys.Nre;

import java.util.ArrayList;

import javax.baja.log.Log;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidgetApplication;

/**
 * BNiagaraWidgetApplication is the widget application of the AWT
 * environment: it mounts the open shells and watches for user input,
 * telling its listeners how long the user has been inactive.
 */
public class BNiagaraWidgetApplication
  extends BWidgetApplication
{
  public static final Type TYPE = Sys.loadType(BNiagaraWidgetApplication.class);
  public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// Painting
////////////////////////////////////////////////////////////////

  /**
   * Return if shells paint with anti-aliasing.
   */
  public boolean useAntiAlias() { return false; }

////////////////////////////////////////////////////////////////
// Input activity
////////////////////////////////////////////////////////////////

  /**
   * Called by the input managers on every key, mouse, focus and
   * input method event.
   */
  public static void inputActivity()
  {
    lastInputActivity = Clock.ticks();
  }

  /**
   * Called about once a second with the milliseconds since the
   * last input; tells each inactivity listener.
   */
  public void checkInputActivity(long inactivity)
  {
    InactivityListener[] list;
    synchronized (listeners)
    {
      list = (InactivityListener[])listeners.toArray(new InactivityListener[listeners.size()]);
    }
    for (int i=0; i<list.length; ++i)
    {
      try
      {
        list[i].onInactivity(inactivity);
      }
      catch (Throwable e)
      {
        e.printStackTrace();
      }
    }
  }

  public void addInactivityListener(InactivityListener listener)
  {
    synchronized (listeners) { listeners.add(listener); }
  }

  public void removeInactivityListener(InactivityListener listener)
  {
    synchronized (listeners) { listeners.remove(listener); }
  }

  public static interface InactivityListener
  {
    public void onInactivity(long millisInactive);
  }

////////////////////////////////////////////////////////////////
// Monitor
////////////////////////////////////////////////////////////////

  public BNiagaraWidgetApplication()
  {
    Thread monitor = new Thread(Nre.mainThreadGroup, "Ui:InputMonitor")
    {
      public void run()
      {
        while (true)
        {
          try
          {
            Thread.sleep(1000L);
            checkInputActivity(Clock.ticks() - lastInputActivity);
          }
          catch (Throwable e)
          {
            inputMonitorLog.error("Input monitor", e);
          }
        }
      }
    };
    monitor.setDaemon(true);
    monitor.start();
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static int animateDelay;
  public static boolean runGc;

  protected static final Log inputMonitorLog = Log.getLog("ui.inputMonitor");
  static volatile long lastInputActivity = Clock.ticks();
  private final ArrayList listeners = new ArrayList();
}
