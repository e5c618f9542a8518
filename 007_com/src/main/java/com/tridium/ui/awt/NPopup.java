/*
 * Shows borderless AWT windows that each host a BWidget as a popup, such as a menu or drop-down,
 * and tracks every open popup on one static stack. open builds the window inside a privileged
 * action, pushes an entry, shows it and takes temporary focus. close pops entries from the top
 * down to a given widget, or all of them for null, and hands focus back to each new top. The
 * cancel methods close the whole chain on Escape or on a press outside any popup, then swallow
 * events until the matching release. All nested popups share the master shell manager of the first
 * one.
 */
package com.tridium.ui.awt;

import com.tridium.ui.UiEnv;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Stack;

import javax.baja.gx.IRectGeom;
import javax.baja.gx.Point;
import javax.baja.ui.BDropDown;
import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;

public class NPopup
    extends Window
{

//////////////////////////////////////////////////////////////////////////
// Open/Close
//////////////////////////////////////////////////////////////////////////

  public static NPopup open(BWidget widget, BWidget owner, double x, double y)
  {
    // Passing -1 for both sizes makes the constructor use the widget's preferred width and height.
    return open(widget, owner, x, y, -1, -1);
  }

  public static NPopup open(BWidget widget, BWidget owner, double x, double y,
    double fixedWidth, double fixedHeight)
  {
    // find master shell manager
    AwtShellManager masterShellManager = null;
    // Only the first popup takes its master from the owner's widget support; nested popups reuse
    // the bottom entry's master, so the whole chain belongs to one top-level window.
    if (stack.size()==0)
      masterShellManager = (AwtShellManager)owner.widgetSupport(null);
    else
      masterShellManager = ((PopupEntry)stack.elementAt(0)).popup.masterShellManager;

    // Running the constructor through AccessController.doPrivileged gives window creation this
    // code's permissions, whatever code called open.
    NPopup popup = (NPopup)AccessController.doPrivileged(
      new PrivilegedPopupFactory(masterShellManager, widget, owner, x, y, fixedWidth, fixedHeight));

    PopupEntry entry = new PopupEntry(popup, widget, owner);
    stack.push(entry);

    // The widget and window are shown only after the entry is pushed, so isOpen already reports
    // true while the popup becomes visible.
    widget.setVisible(true);
    popup.setVisible(true);

    popup.takeTempFocus();
    return popup;
  }

  public static void close(BWidget widget)
  {
    // A non-null widget that is not on the stack makes this a no-op; null falls through and closes
    // every popup.
    if (widget!=null && !isOpen(widget)) return;

    while(!stack.isEmpty())
    {
      // Entries are popped from the top, so for a stack [A, B, C], close(B) closes C and then B
      // and leaves A open.
      PopupEntry entry = (PopupEntry)stack.pop();

      // The menu-closed callback fires only when the last remaining entry is popped, and only if
      // its owner implements the listener and its widget is a BMenu.
      if (stack.isEmpty() && entry.owner instanceof BMenu.MenuCloseListener && entry.widget instanceof BMenu)
      {
        try
        {
          ((BMenu.MenuCloseListener)entry.owner).menuClosed((BMenu)entry.widget);
        }
        catch(Throwable e)  // Defend against user exceptions here
        {
          // A failing listener is only printed, so the remaining popups still get closed.
          e.printStackTrace();
        }
      }

      entry.close();

      // After each pop, focus goes back to the popup that is now on top, if there is one.
      if (stack.size()>0)
        ((PopupEntry)stack.peek()).popup.takeTempFocus();

      entry.popup.shellManager.disposeBuffer();

      // The loop ends once the requested widget's own entry is closed; for null this never
      // matches, so the stack empties.
      if (entry.widget==widget) break;
    }
  }

  public static boolean isOpen(BWidget widget)
  {
    // Widgets are compared by identity, not equals.
    for(int i=0; i<stack.size(); ++i)
      if (((PopupEntry)stack.elementAt(i)).widget==widget)
        return true;

    return false;
  }

//////////////////////////////////////////////////////////////////////////
// Cancel
//////////////////////////////////////////////////////////////////////////

  /**
   * Handle a key event to cancel popups.  The key
   * code is ESCAPE.
   *
   * @return true if processed
   */
  public static boolean cancel(KeyEvent e)
  {
    // While the flag is set, every key event is reported as processed until a key release clears
    // it, so the release of the key that cancelled never reaches other components.
    if (consumeUntilRelease)
    {
      if (e.getID()==KeyEvent.KEY_RELEASED)
        consumeUntilRelease=false;
      return true;
    }

    if (stack.size()==0)
      return false;

    if (e.getID()==KeyEvent.KEY_PRESSED && e.getKeyCode()==KeyEvent.VK_ESCAPE)
      return doCancel();

    return false;
  }

  /**
   * Handle a mouse event to cancel popups.  A press outside
   * of a popup cancels them.
   *
   * @return true if processed
   */
  public static boolean cancel(MouseEvent e)
  {
    // Mouse events are swallowed the same way until a mouse release clears the flag.
    if (consumeUntilRelease)
    {
      if (e.getID() == MouseEvent.MOUSE_RELEASED)
        consumeUntilRelease = false;
      return true;
    }

    if (stack.size() == 0)
      return false;

    Component comp = e.getComponent();

    // A component inside a popup, such as the shell manager added in the constructor, has an
    // NPopup as its parent, so a press anywhere else counts as outside and cancels.
    if (e.getID() == MouseEvent.MOUSE_PRESSED && !(comp.getParent() instanceof NPopup))
    {
      return doCancel();
    }
    return false;
  }

  /**
   * Shared by both cancel methods; it always returns true, closes every popup and arms the flag
   * that swallows events until release.
   */
  static boolean doCancel()
  {
    try
    {
      // when we cancel the menu we still notify the command of
      // its first menu item if it is a popup command
      PopupEntry topPop = (PopupEntry) stack.get(0);

      // Only the bottom entry, the first popup opened, is checked, and only its first menu item's
      // command is told about the cancel.
      if (topPop.widget instanceof BMenu)
      {
        BMenu menu = (BMenu) topPop.widget;
        BMenuItem mi[] = menu.getMenuItems();
        if (mi.length > 0)
        {
          Command cmd = mi[0].getCommand();
          if (cmd instanceof DragOperation.PopupCommand)
            ((DragOperation.PopupCommand) cmd).popupCanceled();
        }
      }
    }
    catch (Exception ex)
    {
      // A failing notification is printed and does not stop the close.
      ex.printStackTrace();
    }

    close(null);
    consumeUntilRelease = true;
    return true;
  }

//////////////////////////////////////////////////////////////////////////
// Focus
//////////////////////////////////////////////////////////////////////////

  public void takeTempFocus()
  {
    // Focus is taken through this popup's own shell manager, relative to the chain's master.
    shellManager.takeTempFocus(masterShellManager);
  }

  public void releaseTempFocus()
  {
    shellManager.releaseTempFocus(masterShellManager);
  }

//////////////////////////////////////////////////////////////////////////
// PopupEntry
//////////////////////////////////////////////////////////////////////////

  static class PopupEntry
  {
    /**
     * Focus is released before anything is hidden, then the drop-down owner is notified, and the
     * window is disposed last.
     */
    void close()
    {
      popup.releaseTempFocus();
      widget.setVisible(false);
      popup.setVisible(false);

      try
      {
        popup.widget.getParent();
        if (owner instanceof BDropDown)
          ((BDropDown)owner).doCloseDropDown();
      }
      catch(Throwable e)  // Defend against user exceptions here
      {
        e.printStackTrace();
      }

      popup.dispose();
    }

    PopupEntry(NPopup popup, BWidget widget, BWidget owner)
    {
      this.popup  = popup;
      this.widget = widget;
      this.owner  = owner;
    }

    NPopup popup;
    BWidget widget;
    BWidget owner;
  }

//////////////////////////////////////////////////////////////////////////
// PopupFactory
//////////////////////////////////////////////////////////////////////////

  static class PrivilegedPopupFactory implements PrivilegedAction
  {
    public Object run()
    {
      // Runs inside doPrivileged and only forwards the captured arguments to the private
      // constructor.
      return new NPopup(masterShellManager, widget, owner, x, y, w, h);
    }

    PrivilegedPopupFactory(AwtShellManager masterShellManager, BWidget widget,
      BWidget owner, double x, double y, double w, double h)
    {
      this.masterShellManager = masterShellManager;
      this.widget = widget;
      this.owner  = owner;
      this.x      = x;
      this.y      = y;
      this.w      = w;
      this.h      = h;
    }

    AwtShellManager masterShellManager;
    BWidget widget;
    BWidget owner;
    double x;
    double y;
    double w;
    double h;
  }

//////////////////////////////////////////////////////////////////////////
// Window
//////////////////////////////////////////////////////////////////////////

  public void update(Graphics g) { paint(g); }

  private final void insureOnScreen(BWidget owner, int x, int y, int w, int h)
  {
    // Screen bounds come from the owner, so the popup is kept on the owner's screen.
    IRectGeom srect = UiEnv.get().getScreenBounds(owner);
    int sx = (int)srect.x();
    int sy = (int)srect.y();
    int sw = (int)srect.width();
    int sh = (int)srect.height();

    // Example: with a 1920 by 1080 screen at 0,0, x 1800 and w 200 overflow on the right; with no
    // parent entry, fitX returns 1720.
    if (x+w > sx+sw)
      x = fitX(x, w, sx, sw);

    if (y+h > sy+sh)
      y = fitY(y, h, sy, sh);

    // The left and top clamps run last, so a popup larger than the screen keeps its left and top
    // edges on screen.
    if (x < sx)
      x = sx;

    if (y < sy)
      y = sy;

    setLocation(x, y);
  }

  private final int fitX(int x, int w, int sx, int sw)
  {
    NPopup parent = parentOnStack();
    // With no entry below this popup, the right edge is aligned with the screen's right edge;
    // otherwise the popup is placed so its right edge meets the left edge of the popup below it.
    if( parent == null)
      return sx + sw - w;
    else
      return parent.getX() - w;

  }

  private final int fitY(int y, int h, int sy, int sh)
  {
    NPopup parent = parentOnStack();
    // With no entry below, the bottom edge is aligned with the screen's bottom edge; otherwise,
    // for example, y 900 and h 300 give 900 - 300 + 14 = 614.
    if( parent == null )
      return sy + sh - h;
    else
      return y - h + 14;

  }

  private final NPopup parentOnStack()
  {
    // The search starts at index 1 because the bottom entry has no popup below it; a match returns
    // the entry directly beneath.
    for(int i=1; i<stack.size(); ++i)
    {
       PopupEntry p = (PopupEntry)stack.elementAt(i);
       if( p.popup == this )
         return ((PopupEntry)stack.elementAt(i-1)).popup;
    }
    return null;
  }

  private NPopup(AwtShellManager masterShellManager, BWidget widget,
    BWidget owner, double x, double y, double w, double h)
  {
    // The master's window owns this popup window.
    super(masterShellManager.getWindow());
    this.masterShellManager = masterShellManager;

    // Each popup gets its own shell manager, backed by a fresh PanelPeer, that paints the widget;
    // it fills the window through BorderLayout.CENTER.
    shellManager = ((AwtUiEnv)AwtUiEnv.get()).makeAwtShellManager(widget, new PanelPeer());
    this.widget = widget;
    widget.widgetSupport(shellManager);
    setLayout(new BorderLayout());
    add(shellManager, BorderLayout.CENTER);

    // x and y are local to the owner and are converted to screen coordinates before they are used
    // for bounds.
    Point pt = owner.translateToScreen(new Point(x, y));
    x = pt.x;
    y = pt.y;
    if (w ==-1 || h==-1)
    {
      widget.computePreferredSize();
      if (w==-1) w = widget.getPreferredWidth();
      if (h==-1) h = widget.getPreferredHeight();
    }

    setBounds((int)x, (int)y, (int)w, (int)h);
    // Only the location is adjusted to fit the screen; the size set just before stays as it is.
    insureOnScreen(owner, (int)x, (int)y, (int)w, (int)h);
  }

//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////

  private static Stack stack = new Stack();
  /**
   * Set by doCancel and cleared by the next key or mouse release seen in cancel.
   */
  private static boolean consumeUntilRelease = false;

  private AwtShellManager shellManager;
  private AwtShellManager masterShellManager;
  private BWidget widget;

}
