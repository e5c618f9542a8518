package com.tridium.ui.awt;

import com.tridium.gx.awt.AwtEnv;
import com.tridium.gx.awt.ImageManager;
import com.tridium.sys.Nre;
import com.tridium.ui.BNiagaraWidgetApplication;
import com.tridium.ui.PxIncludeManager;
import com.tridium.ui.ShellManager;
import com.tridium.ui.ShellPeer;
import com.tridium.ui.theme.Theme;
import com.tridium.util.ThrowableUtil;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import javax.baja.gx.Point;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.ui.BWidget;
import javax.baja.ui.MouseCursor;
import javax.baja.ui.event.BKeyEvent;

/**
 *  AwtShellManager is the Bajaui Panel implementation.  This class
 *  installs the shell widget, manages double buffering, widget layout,
 *  focus bridging, and repaint coalescing.
 *   
 */
public abstract class AwtShellManager extends Panel implements ShellManager
{
  /**
   * Constructor
   */
  public AwtShellManager(BWidget shell, ShellPeer peer)
  {
    // Fields are set in init, so this must come before anything that uses them.
    init();
    setLayout(null);
    this.shell = shell;
    this.peer  = peer;
    // The peer must add this panel as its direct child. Any other placement is rejected by the
    // next check.
    peer.installShellManager(this);                        
    if (getParent()!=peer) throw new IllegalStateException();
    // Queue the shell for its first layout. It runs on the first paint, after a coalesced repaint.
    relayout(shell, false);
    enableEvents(AWTEvent.FOCUS_EVENT_MASK
               | AWTEvent.KEY_EVENT_MASK
               | AWTEvent.MOUSE_MOTION_EVENT_MASK
               | AWTEvent.MOUSE_EVENT_MASK);
    
    mouseManager = new MouseManager(this);
    focusManager = new FocusManager(this);
    windowManager = new WindowManager(this);
  }

  private void init()
  {
    lastWidth = -1;
    lastHeight = -1;
    relayoutQueue = new HashMap();
    busyLock = new Object();
    busyStack = new ArrayList();
    // Starts out active, so paints before activate are not skipped.
    isActivated = true;
    perf = new Perf(this);
  }
  
  /**
   * Activate shell manager. After activate, the shell manager
   * may begin repainting and will manage keyboard and mouse events
   * within the window.
   */
  public void activate()
  {
    // mount into the application
    mountProperty = BWidget.getApplication().add(null, shell, null);
    shell.start();

    // register for window events
    Window window = getWindow();
    if (window != null)
    {
      window.addWindowListener(windowManager);
      window.addComponentListener(windowManager);
    }
    
    isActivated = true;
  }

  /**
   * Deactivate shell manager. After deactivation, the shell manager
   * will free any resources (such as images) it may be holding onto.
   */
  public void deactivate()
  {
    // Cleared first, so a paint that arrives during shutdown returns before using the shell or
    // buffer.
    isActivated = false;
    shell.stop();
    disposeBuffer();

    // de-register from application
    if (mountProperty != null)
    {
      BWidget.getApplication().remove(mountProperty, null);
      mountProperty = null;
    }

    // de-register from window events
    Window window = getWindow();
    if (window != null)
    {
      window.removeWindowListener(windowManager);
      window.removeComponentListener(windowManager);
    }
  }
  
  /**
   * Flush and clear the back buffer
   */
  void disposeBuffer()
  {
    if (buffer != null)
    {
      buffer.flush();
      buffer = null;
    }
  }
  
  /**
   * Return the backing BWidget.
   */
  public final BWidget getShell()
  {
    return shell;
  }

  /**
   * Return the ShellPeer.
   */
  public final ShellPeer getShellPeer()
  {
    return peer;
  }

  /**
   * Repaint a BWidget's clip.
   */
  public final void repaint(BWidget c, int x, int y, int w, int h)
  {
    // Both corners are converted, then negatives are clamped to 0. Example: shell-relative corners
    // (-5,10) and (15,18) repaint (0,10) at size 15x8.
    Point topLeft = widgetToShell(c, new Point(x, y));
    Point bottomRight = widgetToShell(c, new Point(x+w, y+h));
    if (topLeft.x < 0) topLeft.x = 0;
    if (topLeft.y < 0) topLeft.y = 0;
    if (bottomRight.x < 0) bottomRight.x = 0;
    if (bottomRight.y < 0) bottomRight.y = 0;
    repaint((int)topLeft.x, (int)topLeft.y, (int)(bottomRight.x-topLeft.x), (int)(bottomRight.y-topLeft.y));
  }

  /**
   * Determine if the specified BWidget currently has active focus.
   */
  public final boolean hasFocus(BWidget c)
  {
    return focusManager.hasFocus(c);
  }

  /**
   * Request that the specified BWidget acquire focus.
   */
  public final void requestFocus(BWidget c)
  {
    // Take AWT focus for this panel first, so key events reach the focus manager.
    requestFocus();
    focusManager.requestFocus(c);
  }

  /**
   * Return the current BWidget with active keyboard focus.
   */
  public final BWidget getCurrentFocus()
  {
    return focusManager.getCurrentFocus();
  }

  /**
   * Peek into another SM's focusManager and try to take a temporary focus
   */
  public void takeTempFocus(AwtShellManager master)
  {
    master.focusManager.takeTempFocus(this);
  }

  /**
   * Peek into another SM's focusManager and release the temporary focus
   */
  public void releaseTempFocus(AwtShellManager master)
  {
    master.focusManager.releaseTempFocus(master);
  }

  /**
   * Clear the take-back flag of this SM's focusManager
   */
  public void clearTempFocus()
  {
    focusManager.takeBack=false;
  }

  /**
   * Return the parent java.awt.Window or null
   */
  public final Window getWindow()
  {
    // Walks up the parents. Returns null when the panel is not inside a Window.
    Component p = this.getParent();
    while (!(p instanceof Window))
      if (p == null)
        return null;
      else
        p = p.getParent();
    return (Window) p;
  }

  /**
   * Translate a Point in the specified widget's coordinates
   * into screen coordinates and return it.  Modifies pt
   * in place.
   */
  public final Point translateToScreen(BWidget c, Point t)
  {
    // Only valid while the panel is showing on screen. The point t is changed and returned.
    java.awt.Point p = getLocationOnScreen();
    widgetToShell(c, t);
    t.translate(p.x, p.y);
    return t;
  }

  /**
   * Return the last KeyEvent processed.
   */
  public final BKeyEvent getLastKeyEvent()
  {
    return focusManager.lastKeyEvent;
  }
  
  /**
   * Update delegates to paint
   */
  public void update(Graphics g) { paint(g); }
  
  
  /**
   * AwtShellManager paint writes into a back buffer.  Then it flips
   * the back buffer at the end.
   */
  public void paint(Graphics g)
  {                                            
    long t1 = Perf.now();
    // A deactivated manager paints nothing and keeps no buffer.
    if (!isActivated) return;
    Rectangle clip = g.getClipBounds();            
    Dimension dim = getSize(); 
    // Limit the clip to the panel so fills never go past the buffer.
    clip.width = Math.min(clip.width, dim.width);
    clip.height = Math.min(clip.height, dim.height);
    // On a size change the shell is resized and the old buffer is dropped, so a buffer of the new
    // size is made.
    if (dim.width!=lastWidth || dim.height!=lastHeight)
    {
      shell.setSize(dim.width, dim.height);
      lastWidth = dim.width;
      lastHeight = dim.height;
      if (buffer != null) buffer.flush();
      buffer = null;
    }
    
    if (buffer==null)   
    {
      // A zero or negative size is raised to 1 pixel so an image can still be created.
      if(dim.width <= 0) dim.width = 1;

      if(dim.height <= 0) dim.height = 1;

      long cb1 = Perf.now();
      buffer = createImage(dim.width, dim.height);
      // A new buffer has no earlier content, so the whole area is cleared and repainted.
      clip = new Rectangle(0,0,dim.width, dim.height);
      long cb2 = Perf.now();
      perf.durCreateBuffer += cb2-cb1;
    }
    
    Graphics2D bufGraphics = null;
    try
    {      
      // With bajaui.disableDoubleBuff=true, bufGraphics stays null and painting goes straight to
      // g.
      if (!disableDoubleBuff)
        bufGraphics = (Graphics2D)buffer.getGraphics();
    }
    catch (Exception e)
    {
      System.out.println("AwtShellManager.paint.getGraphics " + e);
      return;
    }
    if (bufGraphics != null)
      bufGraphics.setClip(clip.x, clip.y, clip.width, clip.height);

    long l1 = Perf.now();                    
    // Pending layouts run before painting, so widgets paint with current bounds.
    layoutWidgets();          
    long l2 = Perf.now();
    perf.durWidgetLayout += l2-l1;

    long c1 = Perf.now();
    boolean useAA =((BNiagaraWidgetApplication)BWidget.getApplication()).useAntiAlias();
    javax.baja.gx.Graphics g0 = bufGraphics == null
      ? ((AwtEnv)AwtEnv.get()).makeGraphics((Graphics2D)g)    
      : ((AwtEnv)AwtEnv.get()).makeGraphics(bufGraphics);
    g0.useAntiAliasing(useAA);
    g0.setBrush(Theme.widget().getControlBackground());
    // The buffer keeps the last frame, so the clip is cleared before the shell paints over it.
    g0.fillRect(clip.x, clip.y, clip.width, clip.height);
    long c2 = Perf.now();                  
    perf.durClearClip += c2-c1;              
    long p1 = Perf.now();                 
    shell.paint(g0);
    long p2 = Perf.now();                  
    perf.durWidgetPaint += p2-p1;

    // paint a dragOperation if in process
    DragOperation dragOp = dragOperation;
    if (dragOp != null)
      dragOp.paintDragEffect(this, g0);

    // Dispose both graphics before the flip. The whole buffer is drawn at 0,0, and g's own clip
    // limits the copy.
    if (bufGraphics != null)
    {                            
      g0.dispose();
      g0 = null;               
      bufGraphics.dispose();            
      bufGraphics = null;
      try 
      {     
        long db1 = Perf.now();      
        g.drawImage(buffer, 0, 0, null);
        long db2 = Perf.now();      
        perf.durDrawBuffer += db2-db1;
      } catch (Exception e)
      {
        System.out.println("AwtShellManager.paint.drawImage: " + e);
      }

    }
    long t2 = Perf.now(); 
    perf.numShellPaint++;
    perf.durTotalPaint += t2-t1;          
  }
  
  /**
   * Iterate through the relayout queue and relayout each item.
   */  
  private final void layoutWidgets()
  {                      
    BWidget[] list = null;            
    synchronized(relayoutQueue)
    {
      // Copy and clear the queue under the lock. Layout then runs outside it, so other threads can
      // queue more work meanwhile.
      if (relayoutQueue.size() > 0)
      {
        Collection vals = relayoutQueue.values();                                      
        list = (BWidget[])vals.toArray(new BWidget[vals.size()]);
        relayoutQueue.clear();
      }
    }
    if (list != null)
    {                              
      // While set, relayout calls from this thread are ignored. This stops layout from requeuing
      // widgets it is already laying out.
      layoutThread = Thread.currentThread();
      try
      {
        for(int i=0; i<list.length; ++i)
        {
          list[i].layout();     
        }
      }
      finally
      {
        layoutThread = null;
      }
    }
    if(list != null)
    {
      // Widgets may have moved, so the hover widget is checked again only after some layout has
      // run.
      checkMouseOver();
    }
  }
    
  /**
   * Enqueue the specified widget to be laid out by this shell manager
   * during its next paint.  If synchronous is true, the queue is
   * laid out immediately.
   */
  public final void relayout(BWidget control, boolean synchronous)
  {                        
    synchronized(relayoutQueue)
    {                        
      // The map is keyed by widget, so each widget is queued at most once.
      if (layoutThread != Thread.currentThread())
        if (relayoutQueue.get(control)==null)
          relayoutQueue.put(control, control);
    }            
    if (synchronous)
    {                                
      // Synchronous requests lay out now. Others only schedule a coalesced repaint.
      layoutWidgets();       
      repaint();
    }
    else coalesceThread.repaint(this);
  }

  /**
   * Enqueue the specified widget to be laid out by this shell manager
   * during its next paint.
   * Returns true if enqueued; false if not because it is on the
   * relayout queue already or is currently being laid out.
   */
  public boolean enqueueRelayout(BWidget control)
  {
    // Unlike relayout, this only queues the widget and schedules no repaint.
    synchronized(relayoutQueue)
    {
      if (layoutThread != Thread.currentThread())
      {
        if (relayoutQueue.get(control)==null)
        {
          relayoutQueue.put(control, control);
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Process a MouseEvent (dispatches to MouseManager)
   */
  public void processMouseEvent(MouseEvent event)
  {           
    // A drag in progress sees the event first, then the mouse manager, then AWT listeners through
    // super.
    DragOperation dragOp = dragOperation;
    if (dragOp != null)
      dragOp.process(this, event);
    mouseManager.process(event);
    super.processMouseEvent(event);
  }

  /**
   * Process a MouseMotionEvent (dispatches to MouseManager)
   */
  public void processMouseMotionEvent(MouseEvent event)
  {      
    DragOperation dragOp = dragOperation;
    if (dragOp != null)
      dragOp.process(this, event);
    mouseManager.process(event);
    super.processMouseMotionEvent(event);
  }

  /**
   * Process a FocusEvent (dispatches to FocusManager)
   */
  public void processFocusEvent(FocusEvent event)
  {                
    focusManager.process(event);
    super.processFocusEvent(event);
  }

  /**
   * Process a KeyEvent (dispatches to FocusManager)
   */
  public void processKeyEvent(KeyEvent event)
  {                
    DragOperation dragOp = dragOperation;
    if (dragOp != null)
      dragOp.process(this, event);
    focusManager.process(event);
    super.processKeyEvent(event);
  }
  
  /**
   * Reset the current hover widget (if any)
   */
  public void resetHover(BWidget w)
  {   
    mouseManager.resetHover(w);
  }                     
  
  /**
   * Return the topmost enabled widget of the shell that overlaps the
   * specified point, or null if the shell is disabled.
   */
  public final BWidget widgetAt(Point pt, boolean filterMouseOver)
  {         
    // A disabled shell takes no hits at all.
    if (!shell.isEnabled()) return null;
    else return widgetAt(shell, pt, filterMouseOver);
  }
  
  /**
   * Return the topmost enabled descendant of parent (including parent)
   * that overlaps the specified point.  Recursive.  The specified
   * point is considered to already be relative to parent's coordinate
   * system.
   */
  public final BWidget widgetAt(BWidget parent, Point pt, boolean filterMouseOver)
  {                    
    BWidget child = parent.childAt(pt);
    // Descends only into enabled children. A hit on a disabled child resolves to its parent.
    if (child!=null && child.isEnabled())                    
    {
      Point xlat = parent.translateToChild(child, pt);
      return widgetAt(child, xlat, filterMouseOver);    
    }         
    else return parent;
  }
  
  /**
   * Translate a Point in the specifeid BWidget's coordinates to
   * a point relative to the ShellWidget.  (Modifies pt in place)
   */
  public final Point widgetToShell(BWidget widget, Point pt)
  {      
    return widget.translateToAncestor(shell, pt);            
  }

  /**
   * Translate a Point relative to the ShellWidget to a point
   * relative to the the specifeid BWidget.  (Modifies pt in place)
   */
  public final Point shellToWidget(BWidget widget, Point pt)
  {                                             
    try
    {
      return widget.translateFromAncestor(shell, pt);            
    }
    catch (NullPointerException npe)
    {
      // A failed translation is reported and yields (0,0) instead of throwing.
      System.out.println("WARNING: NWidgetContext.shellToWidget() NullPointerException");
      return new Point(0,0);
    }
  }
        
  /**
   * Check for over.  This method is called when the relayout
   * has completed.
   */  
  public void checkMouseOver()
  {
    mouseManager.checkOver();
  }
  
  /**
   * Update the mouse cursor to reflect the widget under the mouse.
   */
  public void updateMouseCursor()
  {             
    synchronized (busyLock)
    {           
      // While a busy section is open, the busy cursor stays and hover changes are not applied.
      if (busyCount == 0)
      {                                        
        BWidget w = mouseManager.over;
        MouseCursor c = null;
        if(w != null)
        {
          c = w.getMouseCursor();
        }
        if(c == null)
        {
          c = MouseCursor.normal;
        }
        // Every cursor used here must be an NMouseCursor or the cast fails.
        setCursor(((NMouseCursor)c).cursor);
      }
    }
  }                
              
  /**
   * Enter a critical busy section.
   */
  public void enterBusy(BWidget w)
  {      
    synchronized (busyLock)
    {        
      busyCount++;                   
      // Sections nest. Only the first entry switches to the busy cursor.
      if (busyCount==1)    
      {        
        setCursor(busyCursor);
      }
      // One stack trace is kept per open section for debug output.
      busyStack.add(ThrowableUtil.getStack());                
    }
  }                 

  /**
   * Exit a critical busy section.
   */
  public void exitBusy(BWidget w)
  {
    synchronized (busyLock)
    {
      busyCount--;
      // Extra exits cannot drive the count below zero.
      if (busyCount < 0) busyCount = 0;
      if (busyCount==0)
      {
        // Leaving the last section restores the cursor of the widget under the mouse.
        updateMouseCursor();
      }
      if (busyStack.size() > 0)
        busyStack.remove(busyStack.size()-1);
    }
  }             

  /**
   * Debug
   */
  public void debug()
  {                
    BWidget focus = focusManager.getCurrentFocus();
    System.out.println("###########################################################################");
    
    System.out.println("# " + (dumpCounter++) + "  [" + new Date() + ']');
    System.out.println("# Focus: " + (focus==null?"null":focus.toDebugString()));
    
    for (int i=0; i<busyStack.size(); ++i)
    {
      System.out.println("----- busyStack[" + i + "] -----");
      System.out.println(busyStack.get(i));
    }

    if (shell instanceof DebugShell)
    {
      ((DebugShell)shell).debug();
    }
    
    // trim the image cache
    ImageManager.trimAll();                              
    
    // trim the px includes
    PxIncludeManager.trimAll();

    // dump perf
    perf.dump();
    	
    // Caches are trimmed first, so the gc can reclaim what they held.
    System.gc();
    
    System.out.println("###########################################################################");
  }  

  /**
   * Override in subclasses to return true if window is a design time window
   */
  public boolean isDesignTime()
  {
    return false;
  }            

  ///////////////////////////////////////////////////////////////////////////
  // Fields
  ///////////////////////////////////////////////////////////////////////////
  
  public final BWidget shell;
  public final MouseManager mouseManager;
  public final FocusManager focusManager;
  public final WindowManager windowManager;
  
  private ShellPeer peer;
  private int lastWidth;
  private int lastHeight;  
  private Image buffer;

  private HashMap relayoutQueue;
  private Thread layoutThread;                    
  private Property mountProperty;
  private Object busyLock;                                       
  private int busyCount;                    
  private ArrayList busyStack;                                              
  private boolean isActivated;
  public Perf perf;
  
  /**
   * Shared by all shell managers. Mouse and key events of every shell are offered to it.
   */
  public static volatile DragOperation dragOperation;
  
  ///////////////////////////////////////////////////////////////////////////
  // Coalesce
  ///////////////////////////////////////////////////////////////////////////
  
  /**
   * The CoalesceThread looks for shell manager's which request
   * repaint and coalesces the repaints.
   */
  static class CoalesceThread extends Thread
  {
    CoalesceThread()
    {    
      // One daemon thread serves all shell managers and does not keep the JVM alive.
      super(Nre.mainThreadGroup, "Ui:CoalesceThread");
      init();
      setDaemon(true);
    }
    
    private final void init()
    {
      lock = new Object();
    }
    
    public void repaint(AwtShellManager sm)
    {    
      long now = Clock.ticks();
      synchronized (lock)
      {         
        // A deadline of 0 means the manager is not in the list. It is appended only then, so it is
        // listed once.
        if (sm.coalesceDeadline == 0L)
        {
          if (head == null)
          {
            head = tail = sm;
          }
          else
          {
            tail.coalesceNext = sm;
            tail = sm;
          }
        }                   
        // Every request pushes the deadline out, so a burst produces one repaint. Example:
        // requests at ticks 100, 105 and 112 give one repaint once ticks reach 122.
        sm.coalesceDeadline = now + 10L;
      }
    }             
    
    public void run()
    {
      while(true)
      {
        try
        {
          Thread.sleep(10);   
          long now = Clock.ticks();
          synchronized (lock)
          {
            AwtShellManager prev = null;
            AwtShellManager cur = head;                                   
            while (cur != null)
            {
              AwtShellManager next = cur.coalesceNext;
              // Due managers are unlinked with their deadline reset, so a later request queues
              // them again.
              if (cur.coalesceDeadline <= now)
              {                            
                cur.coalesceDeadline = 0L;
                if (prev == null) head = next;
                else prev.coalesceNext = next;
                // Removing the last node moves tail back to the previous node, or null when the
                // list is empty.
                if (next == null) tail = prev;
                cur.coalesceNext = null;                 
                // Component.repaint only posts a paint request. The actual paint runs later on the
                // AWT event thread.
                cur.repaint();
              }                              
              else
              {
                prev = cur;
              }
              cur = next;
            }
          }
        }
        catch(Throwable ignore)
        { 
          // Any error is printed and the loop keeps running, so later repaints are still serviced.
          ignore.printStackTrace();
        }
      }          
    }                                                          
    
    Object lock;          
    AwtShellManager head;
    AwtShellManager tail;
  }                    

  long coalesceDeadline;
  AwtShellManager coalesceNext;
  /**
   * Created and started when the class loads, before any manager can request a repaint.
   */
  static CoalesceThread coalesceThread = new CoalesceThread();
  static { coalesceThread.start(); }
  
  ///////////////////////////////////////////////////////////////////////////
  // BusyCursor
  ///////////////////////////////////////////////////////////////////////////  
  
  static int dumpCounter = 0;
  static Cursor busyCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
  private static final boolean disableDoubleBuff = 
    System.getProperty("bajaui.disableDoubleBuff", "false").equals("true");

  ///////////////////////////////////////////////////////////////////////////
  // ShellPeerFactory
  ///////////////////////////////////////////////////////////////////////////  
  
  /**
   * The ShellPeerFactory is used for creating different shell types.
   */
  public interface ShellPeerFactory
  {                           
    public ShellPeer newShellPeer();

  }
  
  public interface DebugShell
  {
    public void debug();
    
  }

}
