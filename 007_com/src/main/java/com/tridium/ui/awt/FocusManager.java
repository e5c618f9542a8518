/*
 * Keeps track of which widget in one shell holds keyboard focus, and turns AWT key and focus
 * events into BKeyEvent and BFocusEvent deliveries to widgets. Key events are routed through popup
 * cancelling, Escape and Enter handling for widget shells, Tab traversal, menu accelerators and
 * the Alt-alone menu gesture, then reach the focused widget. When the AWT window loses focus,
 * focusBeforeLoss remembers the focused widget so it can be restored on the next gain.
 * takeTempFocus and releaseTempFocus must be called as a pair: they lend focus to another shell
 * manager's shell and then return it, with takeBack guarding the hand-back.
 */
package com.tridium.ui.awt;

import com.tridium.ui.BNiagaraWidgetApplication;

import java.awt.Component;
import java.awt.Event;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.baja.log.Log;
import javax.baja.nre.util.TextUtil;
import javax.baja.ui.BAccelerator;
import javax.baja.ui.BActionMenuItem;
import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BKeyEvent;

/**
 * FocusManager maintains the state of keyboard focus
 * for an AwtShellManager.
 */
final class FocusManager
{ 

//////////////////////////////////////////////////////////////////
// KeyEvent Constants
//////////////////////////////////////////////////////////////////

  static final int TYPED    = KeyEvent.KEY_TYPED;
  static final int PRESSED  = KeyEvent.KEY_PRESSED;
  static final int RELEASED = KeyEvent.KEY_RELEASED;

  static final int GAINED   = FocusEvent.FOCUS_GAINED;
  static final int LOST     = FocusEvent.FOCUS_LOST;

//////////////////////////////////////////////////////////////////
// Event Processing
//////////////////////////////////////////////////////////////////
  
  final void process(FocusEvent e)
  {
    // Any focus change counts as user input activity for the application, just as key and mouse
    // events do.
    BNiagaraWidgetApplication.inputActivity();
    
    switch(e.getID())
    {
      case GAINED: 
        inFocus = true;
        // On the first gain, or after a loss with no focused widget, focus goes to the first
        // traversable widget after the current one; with nothing focused the walk starts at the
        // shell itself.
        if (focusBeforeLoss == null) focusBeforeLoss = traverse(true);
        changed(focusBeforeLoss, true); 
        break;
      
      case LOST:   
        inFocus = false;
        // Saved so the next GAINED restores this widget; any key still held is forgotten, so its
        // release is not routed to the old widget.
        focusBeforeLoss = focus;
        inPress = null;
        // takeBack is set only by releaseTempFocus. If the AWT focus went nowhere during that
        // hand-back, focus is requested again and the widget focus is left unchanged.
        if (takeBack)
        {
          takeBack = false;
          Component opposite = ((AwtUiEnv)AwtUiEnv.get()).getOpposite(e);
          // focus lost to nothing while taking back: request it again
          if (opposite == null)
          {
            shellManager.requestFocus();
            break;
          }
        }
        // The widget loses focus with temp set, because the widget focus is restored when the
        // window regains focus.
        changed(null, true); 
        break;
    }
  }
  
  final void process(KeyEvent e)
  {
    BNiagaraWidgetApplication.inputActivity();
    
    if (log.isTraceOn()) trace("process", e);
    
    int id      = e.getID();
    int keyCode = e.getKeyCode();

    // Events consumed by closing an open popup go no further.
    if (NPopup.cancel(e)) return;
    
    // update inPress field
    BWidget focus = inPress;
    // The widget focused at key press is remembered in inPress, so the matching typed and released
    // events go to that widget even if Tab has since moved the focus. If the press widget consumes
    // the event, processing stops, unless a Tab press is still waiting for its release.
    if (id == FocusManager.PRESSED)
      focus = inPress = this.focus;
    else if (id == FocusManager.RELEASED)
      inPress = null;

    // F12 pressed anywhere in the shell triggers the shell manager's debug hook.
    if ((id == FocusManager.PRESSED) && (e.getKeyCode() == KeyEvent.VK_F12)) shellManager.debug();  
    
    // handle ESCAPE key
    if ((id == FocusManager.PRESSED) && (keyCode == KeyEvent.VK_ESCAPE) && (shell instanceof BWidgetShell))
    {
      ((BWidgetShell)shell).handleEscape();
      return;
    }
    else
    {
      // filter key event to inPress component unless we are in
      // a special state (that only tab release resolves)
      if ((focus != null) && !ignoreUntilTabRelease && fireKeyEvent(focus, e)) return;
    }
    
    // handle TAB key
    if (keyCode == KeyEvent.VK_TAB)
    {
      // Tab reaches here only if the press widget did not consume it. Shift+Tab moves backwards.
      // The flag then keeps the typed and released Tab events away from the press widget until the
      // release clears it.
      if (id == FocusManager.PRESSED)
      {
        if (e.isShiftDown())  changed(traverse(false), false);
        else                  changed(traverse(true), false);
        ignoreUntilTabRelease = true;
      }
      else if (id == FocusManager.RELEASED)
      {
        ignoreUntilTabRelease = false;
      }
    }
    
    // handle ENTER button for shell
    if ((id == FocusManager.PRESSED) && (keyCode == KeyEvent.VK_ENTER) && (shell instanceof BWidgetShell))
    {
      ((BWidgetShell)shell).handleEnter();
      return;
    }

    // handle keyboard shortcuts
    if ((id == FocusManager.PRESSED) && (shell instanceof BWidgetShell))      
    {
      // The event is converted with no source widget and used only to match against menu
      // accelerators.
      BKeyEvent be = convert(null, e);
      BActionMenuItem item = getAccelerator(be);
      if (item != null) item.invokeAction();
      // Alt pressed on its own arms the menu gesture. The line below disarms it for any event
      // whose key code is not Alt. For example, Alt then F clears the flag, so releasing Alt does
      // not open the menu.
      onlyAltPressed = keyCode == KeyEvent.VK_ALT;
    }

    // handle open menu
    onlyAltPressed = onlyAltPressed && (keyCode == KeyEvent.VK_ALT);
    if ((id == FocusManager.RELEASED) && (keyCode == KeyEvent.VK_ALT) && (shell instanceof BWidgetShell) && onlyAltPressed)
    {
      // Releasing Alt with nothing else pressed in between gives focus to the first menu of the
      // menu bar, if the bar has any menus.
      BWidget mb = ((BWidgetShell)shell).getMenuBar();
      if (mb instanceof BMenuBar)
      {
        BWidget[] kids = mb.getChildWidgets();
        if (kids.length > 0) ((BMenuBar)mb).focus((BMenu)kids[0]);
        return;
      }
    }
    
    // fire this event to the current focus, except for ENTER
    if (this.focus == null) return;
    // Enter was already handed to a widget shell above, so it is not delivered a second time here.
    if (keyCode != KeyEvent.VK_ENTER)
    {
      fireKeyEvent(this.focus, e);
    }
  }
  
  /**
   * Searches the shell's menu bar and returns null when the shell has none. The cast assumes shell
   * is a BWidgetShell, which the only caller checks.
   */
  final BActionMenuItem getAccelerator(BKeyEvent be)
  {
    BWidget mb = ((BWidgetShell)shell).getMenuBar();
    if (mb == null) 
      return null;
    return getAccelerator(be,mb);
  }
  
  /**
   * Depth-first, pre-order search in which a parent is tested before its children. The first
   * enabled BActionMenuItem whose non-null accelerator matches the event wins.
   */
  final BActionMenuItem getAccelerator(BKeyEvent be, BWidget top)
  {

    if (top instanceof BActionMenuItem)
    {
      BActionMenuItem item = (BActionMenuItem)top;
      BAccelerator accel = item.getAccelerator();
      if (!accel.isNull() && accel.isMatch(be) && item.isEnabled()) 
        return item;
    }
    
    BWidget[] kids = top.getChildWidgets();
    for(int i=0; i<kids.length; i++)
    {
      // check each child
      BActionMenuItem match = getAccelerator(be, kids[i]);
      if (match != null) return match;
    }

    return null;
  }
  
//////////////////////////////////////////////////////////////////
// Focus API
//////////////////////////////////////////////////////////////////

  /** 
   * Return if that specified component has the focus.
   */
  final boolean hasFocus(BWidget c)
  {
    boolean on = false;
    if (c == focus) on = true;
    return on;
  }
  
  /**
   * Get the focus owned by the owner of this manager.
   */
  final BWidget getCurrentFocus()
  {
    return focus;
  }
  
  /**
   * Request that this component become the focus owner.
   */
  final void requestFocus(BWidget c)
  {
    // When the AWT window does not hold focus, the request is only remembered and takes effect on
    // the next GAINED event.
    if (c == focus) return;
    if (inFocus) changed(c, false);
    else focusBeforeLoss = c;
  }
  
  /**
   * Move the focus into the specified shell manager's shell, but
   * treat the shift as a temporary change in focus.
   */
  final void takeTempFocus(AwtShellManager shellManager)
  {
    // if already in steal state, then just skip it
    if (focusBeforeTemp == null) focusBeforeTemp = focus;
    // Nested calls keep the focusBeforeTemp saved first, so releasing returns to the widget that
    // held focus before any temporary moves. The widget focus then moves to the first traversable
    // widget of the new shell, because the old focus is not in the new tree and the walk wraps to
    // the first widget.
    if (log.isTraceOn()) log.trace(this + " takeTempFocus beforeTemp=" + toString(focusBeforeTemp));
    this.shellManager = shellManager;
    this.shell = shellManager.getShell();
    changed(traverse(true), true);
  }
  
  /**
   * Release a temporary focus swiped using takeTempFocus().
   */
  final void releaseTempFocus(AwtShellManager origShellManager)
  {
    if (log.isTraceOn()) log.trace(this + " releaseTempFocus beforeTemp=" + toString(focusBeforeTemp));
    this.shellManager = origShellManager;
    this.shell = origShellManager.getShell();
    // If the window is focused, this switches at once. Otherwise the widget is stored and applied
    // on the next gain.
    requestFocus(focusBeforeTemp);
    // The window's focus-lost event that follows will set focusBeforeLoss again from focus.
    // Setting it here covers the case where the window is not focused.
    focusBeforeLoss = inFocus ? focus : focusBeforeTemp;
    focusBeforeTemp = null;    
    // Must be set before requesting AWT focus, so a LOST event with no opposite component asks for
    // focus again.
    takeBack = true;
    shellManager.requestFocus();
  }

//////////////////////////////////////////////////////////////////
// Implementation
//////////////////////////////////////////////////////////////////
  
  private final BKeyEvent convert(BWidget src, KeyEvent e)
  {
    return new BKeyEvent(e.getID(), src, e.getWhen(), 
                            e.getModifiers(), e.getKeyCode(), e.getKeyChar());
  }
  
  /**
   * Returns whether the widget consumed the event. Consumption is copied back onto the AWT event
   * so AWT does not handle it again.
   */
  private final boolean fireKeyEvent(BWidget src, KeyEvent e)
  {
    if (log.isTraceOn()) log.trace(new StringBuffer(" fire on ").append(src).append(" for event").append(e).toString());
    BKeyEvent be = convert(src, e);
    lastKeyEvent = be;
    src.fireKeyEvent(be);
    if (be.isConsumed()) e.consume();
    return be.isConsumed();
  }
  
  private final void changed(BWidget newFocus, boolean temp)
  {
    if (focus == newFocus) return;
    
    if (log.isTraceOn()) log.trace(this + " changed " + 
                                   toString(focus) + " -> " + toString(newFocus));
    
    // A focus change drops the record of the last key fired.
    lastKeyEvent = null;

    // LOST fires before GAINED, and the focus field changes between them. LOST handlers still see
    // the old widget from getCurrentFocus(); GAINED handlers see the new one.
    if (focus != null)    fireFocusEvent(LOST, focus, temp);
    focus = newFocus;
    if (newFocus != null) fireFocusEvent(GAINED, newFocus, temp);
  }
  
  /**
   * Any failure in a focus handler is printed and swallowed, so a failing widget cannot leave the
   * focus change half done.
   */
  private final void fireFocusEvent(int id, BWidget src, boolean temp)
  {

    try 
    {
      BFocusEvent e = new BFocusEvent(id, src, temp);
      src.fireFocusEvent(e);
    } 
    catch(Throwable th) { th.printStackTrace(); }
  }

////////////////////////////////////////////////////////////////
// Traverse        
////////////////////////////////////////////////////////////////

  private final BWidget traverse(boolean forward)
  {
    // Example: traversable widgets A, B and C in tree order with B focused give next C and prev A.
    // From C, forward wraps to A. From A, backward wraps to C.
    BWidget c = focus != null ? focus : shell;
    Traversal t = traversal(shell, c, new Traversal());
    if (forward)
    {
      if (t.next == null) return t.first;
      return t.next;
    }
    else
    {
      if (t.prev == null) return t.last;
      return t.prev;
    }
  }
  
  /**
   * Results of one traversal walk: the first and last traversable widgets, the ones just before
   * and after the current one, and saveNext, which marks that the current widget has just been
   * passed.
   */
  static class Traversal
  {

    void dump()
    {
      System.out.println("  first: " + first);
      System.out.println("  prev:  " + prev);
      System.out.println("  next:  " + next);
      System.out.println("  last:  " + last);
    }
    
    BWidget first;
    BWidget prev;
    BWidget next;
    BWidget last;
    boolean saveNext;
  }
  
  private static final Traversal traversal(BWidget w, BWidget current, Traversal t)
  {
    // An invisible or disabled widget hides its whole subtree, and its children are not visited.
    if (!w.isVisible() || !w.getEnabled()) return t;
    
    if (w.isFocusTraversable())
    {
      if (t.first == null) t.first = w;
      if (t.saveNext) 
      {
        t.next = w;
        t.saveNext = false;
      }
      // prev is read from last before last is updated, so it holds the traversable widget that
      // came just before the current one.
      if (w == current)
      {
        t.prev = t.last;
        t.saveNext = true;
      }
      t.last = w;
    }
    
    BWidget[] kids = w.getChildWidgets();
    for(int i=0; i<kids.length; i++)
    {
      traversal(kids[i], current, t);
    }
    
    return t;
  }

////////////////////////////////////////////////////////////////
// Debug
////////////////////////////////////////////////////////////////

  public final String toString()
  {
    // Falls back to "FocusManager" if the window or its class name cannot be read. For nested
    // classes, only the part after '$' is kept.
    String peer = "FocusManager";
    try
    {
      peer = TextUtil.getClassName(shellManager.getWindow().getClass());
      int dollar = peer.indexOf('$');
      if (dollar > 0) peer = peer.substring(dollar+1);
    }
    catch(Exception e) {}
    return new StringBuffer().append(peer).append(" [")
      .append(Integer.toString(hashCode(), 36)).append(']').toString();
  }

  /**
   * Gives the type name and the identity hash in base 36, or "null".
   */
  public static final String toString(BWidget w)
  {
    if (w == null) return "null";
    return new StringBuffer()
      .append(w.getType().getTypeName())
      .append(':').append(Integer.toString(w.hashCode(), 36))
      .toString();
  }

  final String str(Component c)
  {
    if (c == null) return "null";
    while(!(c instanceof Window)) c = c.getParent();
    return new StringBuffer()
      .append(TextUtil.getClassName(c.getClass()))
      .append(':').append(Integer.toString(c.hashCode(),36)).toString();
  }
  
  /**
   * Debug form of a focus event: temporary or permanent, then the source window and the opposite
   * window.
   */
  final String str(FocusEvent e)
  {
    return new StringBuffer()
      .append(e.isTemporary() ? "temp" : "perm")
      .append(" src=").append(str(e.getComponent()))
      .append(" opp=").append(str(((AwtUiEnv)AwtUiEnv.get()).getOpposite(e)))
      .toString();
  }
  
  final void trace(String msg, KeyEvent e)
  {
    trace(msg, e.getID(), e.getKeyCode(), e.getKeyChar(), e.getModifiers());
  }
    
  final void trace(String msg, int id, int code, char ch, int mods)
  {
    StringBuffer s = new StringBuffer(this.toString());
    s.append(' ').append(msg).append(' ');
    switch(id)
    {
      case TYPED:    s.append("KeyTyped"); break;
      case PRESSED:  s.append("KeyPressed"); break;
      case RELEASED: s.append("KeyReleased"); break;
      default:       s.append("KeyEvent"); break;
    }
    s.append("[code=").append(code);
    s.append(" char=");
    // Control characters are shown as escapes or as '?', so trace lines stay on one line.
    if (ch == '\n') s.append("'\\n'");
    else if (ch == '\r') s.append("'\\r'");
    else if (ch == '\t') s.append("'\\t'");
    else if (ch < 0x20) s.append("'?'");
    else s.append("'").append(ch).append("'");
    if ((mods & Event.ALT_MASK) != 0)   s.append(" Alt");
    if ((mods & Event.CTRL_MASK) != 0)  s.append(" Ctrl");
    if ((mods & Event.META_MASK) != 0)  s.append(" Meta");
    if ((mods & Event.SHIFT_MASK) != 0) s.append(" Shift");
    s.append("]");
    
    log.trace(s.toString());
  }
  
//////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////

  static final Log log = Log.getLog("ui.focus"); 
  private AwtShellManager shellManager;
  private BWidget shell;
  /**
   * Set only by AWT FOCUS_GAINED and FOCUS_LOST events, not by widget focus changes.
   */
  private boolean inFocus;             // has this shell re-gained the focus?
  private BWidget focus;               // current focus (what we think is the focus)
  private BWidget focusBeforeLoss;     // focus before loosing the focus
  private boolean ignoreUntilTabRelease;  // we've received a TAB press and are waiting for the release
  private boolean onlyAltPressed;
  private BWidget focusBeforeTemp;     // state before swipe
  private BWidget inPress;             // current pressed key component
  /**
   * Set by each key delivery and cleared by each focus change.
   */
  BKeyEvent lastKeyEvent;           // last key we fired engine process for
  /**
   * Set by releaseTempFocus and cleared by the next focus loss.
   */
  boolean takeBack;
  
  FocusManager(AwtShellManager shellManager)
  {
    this.shellManager = shellManager;
    shell             = shellManager.getShell();
  }
}
