/*
 * Turns AWT mouse events for one shell manager into BMouseEvents for widgets. `over` tracks the
 * widget under the pointer for ENTERED, EXITED and MOVED. `active` tracks the pressed widget,
 * which gets RELEASED, DRAGGED, DRAG_STARTED and PULSED. Two static daemon threads are shared by
 * every MouseManager: a hover thread fires HOVER after the pointer rests, and a pulse thread
 * repeats PULSED while a button is held. Each thread serves whichever manager last registered
 * itself in hoverManager or pulseManager.
 */
package com.tridium.ui.awt;

import com.tridium.sys.Nre;
import com.tridium.ui.BNiagaraWidgetApplication;
import com.tridium.ui.UiEnv;

import java.awt.event.MouseEvent;

import javax.baja.gx.Point;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BMouseEvent;

/**
 * MouseManager maintains the state of the mouse for
 * an AwtShellManager.  This includes keeping track of the
 * the widget the mouse is over and widget the mouse
 * is active on.  It also includes manager drag and
 * pulse functionality.
 */
public class MouseManager 
{

//////////////////////////////////////////////////////////////////
// MouseEvent Constants
//////////////////////////////////////////////////////////////////

  public static final int PRESSED     = MouseEvent.MOUSE_PRESSED;
  public static final int RELEASED    = MouseEvent.MOUSE_RELEASED;
  public static final int ENTERED     = MouseEvent.MOUSE_ENTERED;
  public static final int EXITED      = MouseEvent.MOUSE_EXITED;
  public static final int MOVED       = MouseEvent.MOUSE_MOVED;
  public static final int DRAGGED     = MouseEvent.MOUSE_DRAGGED;
  public static final int WHEEL       = MouseEvent.MOUSE_WHEEL;
  /**
   * Synthetic ids, not produced by AWT, for pulse, drag start and hover events.
   */
  public static final int PULSED      = 510;
  public static final int DRAG_STARTED= 511;
  public static final int HOVER       = 512;

//////////////////////////////////////////////////////////////////
// Access
//////////////////////////////////////////////////////////////////
  
  public BWidget over() { return over; }

  public int lastX()
  {
    return lastX;
  }
  
  public int lastY()
  {
    return lastY;
  }
  
  public void setMouseOverride(IMouseOverride override)
  {
    this.override = override;
  }

  
//////////////////////////////////////////////////////////////////
// Event Processing
//////////////////////////////////////////////////////////////////
  
  final void process(MouseEvent e)
  {
    BNiagaraWidgetApplication.inputActivity();
    
    // Events used up by cancelling an open popup go no further. ENTERED and WHEEL events are not
    // dispatched by this switch.
    if (NPopup.cancel(e)) return;

    switch(e.getID())
    {
      case PRESSED:   pressed(e); break;
      case RELEASED:  released(e); break;
      case MOVED:     moved(e); break;
      case EXITED:    exited(e); break;
      case DRAGGED:   dragged(e); break;
    }
  }
  
  private final void pressed(MouseEvent e)
  {
    BWidget t = getTarget(e);
    active = t;
    // The press point in shell coordinates is the origin for the drag distance and for the
    // DRAG_STARTED location.
    pressX = e.getX();
    pressY = e.getY();
    firedDragStarted = false;
    fire(PRESSED, e, t);
    startPulse();
  }
  
  private final void released(MouseEvent e)
  {
    // Pulsing stops before anything else. When holdRelease is set, one release is not delivered to
    // the active widget and the flag is cleared.
    stopPulse();
    if (holdRelease) 
    {
      holdRelease = false; 
    }
    else 
      fire(RELEASED, e, active);
    
    
    BWidget t = getTarget(e);
    // If the button is released over a different widget than the pressed one, that widget gets
    // ENTERED and the previous over widget gets EXITED.
    if (t != active)
    {
      if (t != null) fire(ENTERED, e, t);
      if (over != t && over != null) fire(EXITED, e, over);
      over = t;
    }
    active = null;
  }

  private final void exited(MouseEvent e)
  {
    if (over != null) fire(EXITED, e, over);
    over = null;
  }
  
  void checkOver()
  {
    // Unless an enabled active widget holds the pointer, a MOVED event at the last known position
    // and modifiers is built, so over, enter and exit are recomputed without real mouse motion.
    if (active != null && active.isEnabled() && active.widgetSupport(null) != null) return;
    moved(new MouseEvent(shellManager, MOVED, System.currentTimeMillis(), lastModifiers, lastX, lastY, 0, false));
  }
  
  private final void moved(MouseEvent e)
  {
    BWidget t = getTarget(e);
    // EXITED goes to the old widget before ENTERED goes to the new one. The cursor is updated only
    // when the widget under the pointer changes.
    if (t != over)
    {
      if (over != null) fire(EXITED, e, over);
      if (t != null) fire(ENTERED, e, t);
      over = t;
      shellManager.updateMouseCursor();
    }
    else 
    {
      if (t != null) fire(MOVED, e, t);
    }
  }
  
  private final void dragged(MouseEvent e)
  {
    BWidget t = getTarget(e);
    if (t != over)
    {
      // While dragging, only the active widget gets ENTERED and EXITED, and every DRAGGED goes to
      // it wherever the pointer is.
      if (t == active)
      {
        fire(ENTERED, e, active);
      }
      else if (over == active)
      {
        fire(EXITED, e, active);
      }
      over = t;
    }
    fire(DRAGGED, e, active);
    
    if (firedDragStarted) return;
    
    // see if it's time to start drag/drop
    int mx = e.getX();
    int my = e.getY();
    // The distance is the larger of the x and y offsets. Example: a press at (100,100) dragged to
    // (105,112) gives 12, which exceeds 10, so DRAG_STARTED fires once for this press at the press
    // point in widget coordinates.
    int dx = mx - pressX;
    if (dx < 0) dx = -dx;
    int dy = my - pressY;
    if (dy < 0) dy = -dy;
    int dist = Math.max(dx, dy);
    if (dist > DRAG_TOLERANCE)
    {
      firedDragStarted = true;
      BWidget w = active;
      if (w != null)
      {
        Point pt = new Point(pressX, pressY);
        shellManager.shellToWidget(w, pt);
        fire(new BMouseEvent( 
          DRAG_STARTED,
          w,
          e.getWhen(),
          lastModifiers,
          pt.x, pt.y, -1, false)
        );
      }
    }
  }
  
  private final void hover()
  {
    BWidget w = over;
    if (w != null)
    {
      Point pt = new Point(lastX, lastY);
      shellManager.shellToWidget(w, pt);
      fire(new BMouseEvent( 
        HOVER,
        w,
        lastModifiers,
        pt.x, pt.y, -1, false)
      );
    }
  }

  /**
   * Repeats PULSED to the pressed widget at the last pointer position, and also pulses any drag
   * operation in progress.
   */
  private final void pulse()
  {
    BWidget w = active;
    if (w != null)
    {
      Point pt = new Point(lastX, lastY);
      shellManager.shellToWidget(w, pt);
      fire(new BMouseEvent( 
        PULSED,
        w,
        lastModifiers,
        pt.x, pt.y, -1, false)
      );
      DragOperation dragOp = AwtShellManager.dragOperation;
      if (dragOp != null) 
      {
        dragOp.pulse();
      }
    }
  }

//////////////////////////////////////////////////////////////////
// Translation and Firing
//////////////////////////////////////////////////////////////////
  
  public BMouseEvent fire(int id, MouseEvent src, BWidget w)
  {
    // Returns the event that was delivered. It returns null when there is no widget or when
    // building or firing the event throws.
    if (w == null) return null;

    try
    {
      // Without a mouse, a press is preceded by ENTERED and MOVED and a release is followed by
      // EXITED, so widgets still see a full enter and exit cycle.
      if (!UiEnv.get().hasMouse() && (id == PRESSED))
      {
        fire(ENTERED, src, w);
        fire(MOVED, src, w);
      }
      
      lastX = src.getX();
      lastY = src.getY();
      lastModifiers = src.getModifiers();
      
      Point pt = new Point(src.getX(), src.getY());
      shellManager.shellToWidget(w, pt);

      BMouseEvent e;
      if (id == MouseEvent.MOUSE_WHEEL)
      {
        e = ((AwtUiEnv)AwtUiEnv.get()).makeMouseWheelEvent(id, src, w, pt);
      }
      else
      {
        boolean isPopupTrigger = src.isPopupTrigger();
        if (override != null)
        {
          // When the override reports a popup trigger, a release is marked as a popup trigger and
          // the override is told. The stored modifiers are switched from button 1 to button 3, and
          // later synthetic events reuse them.
          if (override.isPopupTrigger())
          {
            if (id == RELEASED)
            {
              isPopupTrigger = true;
              override.mouseReleased();
            }
            lastModifiers &= ~MouseEvent.BUTTON1_MASK;
            lastModifiers |= MouseEvent.BUTTON3_MASK;
          }
        }
        e = new BMouseEvent( 
          id,
          w,
          src.getWhen(),
          lastModifiers,
          pt.x, pt.y,
          src.getClickCount(),
          isPopupTrigger);
      }
      
      fire(e);

      // Each ENTERED restarts the hover countdown for this manager.
      if (id == ENTERED) startHover();
      
      if (!UiEnv.get().hasMouse() && (id == RELEASED))
        fire(EXITED, src, w);

      return e;
    }
    catch(Throwable th) { th.printStackTrace(); return null; }
  }  
  
  /**
   * Fire the mouse event into the widget.
   */
  private final void fire(BMouseEvent e)
  {
    try 
    {
      e.getWidget().fireMouseEvent(e);
    } 
    catch(Throwable th) { th.printStackTrace(); }
  }

  /**
   * Determine the control the event occurred over.
   */
  private final BWidget getTarget(MouseEvent e)
  {
    Point pt = new Point (e.getX(), e.getY());
    
    // Starts at the widget under the point and climbs to the nearest ancestor that accepts input.
    // The result is null if none does.
    BWidget t = shellManager.widgetAt(pt, true);
    while(t != null && !t.receiveInputEvents())
      t = t.getParentWidget();
    return t;
  }
  
//////////////////////////////////////////////////////////////////
// Debug
//////////////////////////////////////////////////////////////////


  private final String eventIdToString(int id)
  {
    switch(id)
    {
      case PRESSED:  return "Pressed";
      case RELEASED: return "Released";
      case MOVED:    return "Moved";
      case ENTERED:  return "Entered";
      case EXITED:   return "Exited";
      case DRAGGED:  return "Dragged";
      default:       return "????";
    }
  }
  
  private final String toString(BMouseEvent e, BWidget w)
  {
    switch(e.getId())
    {
      case PRESSED:  return "Pressed:  " + w;
      case RELEASED: return "Released: " + w;
      case MOVED:    return "Moved:    " + w;
      case ENTERED:  return "Entered:  " + w;
      case EXITED:   return "Exited:   " + w;
      case DRAGGED:  return "Dragged:  " + w;
      default:       return "????";
    }
  }
  

////////////////////////////////////////////////////////////////
// Hover Thread 
////////////////////////////////////////////////////////////////

  private final void startHover()
  {
    // The interrupt cuts the hover thread's sleep short, so HOVER fires HOVER_MILLIS after the
    // most recent restart. Example: entering at t=0 and at t=500 gives one HOVER near t=1200.
    hoverThread.interrupt();
    hoverManager = this;
    synchronized(hoverThread) { hoverThread.notifyAll(); }
  }
  
  private final void stopHover()
  {
    hoverManager = null;
  }
  
  void resetHover(BWidget w)
  {
    startHover();
  }
  
  /**
   * While a button is held, PULSED fires at once, again 700 ms later, then every 150 ms: roughly
   * at 0, 700, 850 and 1000 ms.
   */
  static final int FIRST_PULSE_MILLIS = 700;
  static final int PULSE_MILLIS       = 150;
  /**
   * A press must move more than this many pixels, in x or y, before a drag starts.
   */
  static final int DRAG_TOLERANCE     = 10;
  static final int HOVER_MILLIS       = 700;
  
  static MouseManager hoverManager = null;
  static final HoverThread   hoverThread = new HoverThread();
  
  private static class HoverThread extends Thread
  {
    
    HoverThread()
    {
      // Both threads are daemons, so they do not keep the JVM running.
      super(Nre.mainThreadGroup, "Ui:HoverThread");
      setDaemon(true);
    }
    
    int pulseTime;

    public void run()
    {
      while (true)
      {
        try
        {
          // After one hover, the thread sleeps until the next interrupt, and the
          // InterruptedException loops back to a fresh HOVER_MILLIS wait.
          sleep(HOVER_MILLIS);
          if (hoverManager != null)
          {
            try
            {
              hoverManager.hover();
            }
            catch(Throwable e)
            {
              e.printStackTrace();
            }           
          }

          // sleep until interrupted by startHover()
          sleep(Long.MAX_VALUE);
        }
        catch(InterruptedException e)
        {
        }
        catch(Throwable th)
        {
          th.printStackTrace();
        }
      }
    }
  }
  

////////////////////////////////////////////////////////////////
// Pulse Thread 
////////////////////////////////////////////////////////////////

  private final void startPulse()
  {
    // The interrupt wakes the pulse thread from its wait or sleep. Its catch resets the delay, so
    // the first pulse fires at once.
    pulseManager = this;
    pulseThread.interrupt();
  }
  
  private final void stopPulse()
  {
    pulseManager = null;
  }
  
  static MouseManager pulseManager = null;
  static final PulseThread   pulseThread = new PulseThread();
  static
  {
    // Both threads start when the class loads, shared by all instances.
    hoverThread.start();
    pulseThread.start();
  }
  
  private static class PulseThread extends Thread
  {
    
    PulseThread()
    {
      super(Nre.mainThreadGroup, "Ui:PulseThread");
      setDaemon(true);
    }

    int pulseTime;

    public void run()
    {
      while (true)
      {
        try
        {
          synchronized(this)
          {
            // Waits while no manager holds a button down, resetting the delay so the next pulse
            // run starts with the longer first pause.
            while (pulseManager == null) 
            {
              pulseTime = FIRST_PULSE_MILLIS;
              wait();
            }
          }
          
          // Checked again because the manager may have been cleared after the wait ended.
          if (pulseManager != null)
          {
            try
            {
              pulseManager.pulse();
            }
            catch(Throwable e)
            {
              e.printStackTrace();
            }           
          }

          sleep(pulseTime);
          pulseTime = PULSE_MILLIS;
        }
        catch(InterruptedException e)
        {
          pulseTime = FIRST_PULSE_MILLIS;
        }
        catch(Throwable th)
        {
          th.printStackTrace();
        }
      }
    }
  }

//////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////

  AwtShellManager shellManager;
  BWidget over;                // widget the mouse is currently over
  BWidget active;              // widget the mouse is active on
  int lastX, lastY;            // last x/y we saw a mouse at
  int lastModifiers;
  int pressX, pressY;          // where mouse was pressed
  boolean firedDragStarted;    // have we fired dragStarted yet
  IMouseOverride override;
  /**
   * Set by outside code. When true, the next release is not delivered to the active widget, and it
   * is cleared at that release.
   */
  public boolean holdRelease;
 
//////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////

  MouseManager(AwtShellManager shellManager)
  {
    this.shellManager = shellManager;
  }

  /**
   * Lets outside code force popup-trigger handling. isPopupTrigger is checked for each non-wheel
   * event, and mouseReleased is called when a release becomes a popup trigger.
   */
  public interface IMouseOverride
  {
    boolean isPopupTrigger();
    void mouseReleased();
  }
}
