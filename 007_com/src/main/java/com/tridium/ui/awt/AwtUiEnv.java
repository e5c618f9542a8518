/*
 * Provides the AWT side of the UI environment: screen geometry, window decoration insets, peers
 * for shells, frames, dialogs and windows, mouse cursors, popups, bubble help, file choosers and
 * the clipboard. A widget is mapped to its AWT window through the AwtShellManager returned by
 * widgetSupport(null). When there is no such window, the code falls back to the defaultFrame that
 * the instance initializer creates. Screen insets, iconify and maximize state, image cursors,
 * wheel events, focus opposites and the mark data flavor are left to subclasses. Window insets are
 * measured once per window kind with an off-screen probe and cached in static fields shared by
 * every instance.
 */
package com.tridium.ui.awt;

import com.tridium.ui.DialogPeer;
import com.tridium.ui.FramePeer;
import com.tridium.ui.ShellManager;
import com.tridium.ui.ShellPeer;
import com.tridium.ui.UiEnv;
import com.tridium.ui.WindowPeer;
import com.tridium.ui.file.BNDirectoryChooser;
import com.tridium.ui.file.BNFileChooser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.IllegalComponentStateException;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.baja.gx.IRectGeom;
import javax.baja.gx.Insets;
import javax.baja.gx.Point;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.BWindow;
import javax.baja.ui.MouseCursor;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.file.BDirectoryChooser;
import javax.baja.ui.file.BFileChooser;

/**
 * AwtUiEnv represents a windowing environment for a specific toolkit.
 */
public abstract class AwtUiEnv
  extends UiEnv
{

	////////////////////////////////////////////////////////////////
// Screen
////////////////////////////////////////////////////////////////

  /**
   * Get the device which the widget is currently located on.
   */
  private final GraphicsDevice getScreenDevice(BWidget w)
  {
    // ownerToWindow falls back to defaultFrame, so a widget outside any window reports the device
    // of the default frame.
    final Window window = ownerToWindow(w);
    GraphicsConfiguration config = window.getGraphicsConfiguration();
    return config.getDevice();
  }

  /**
   * For the default system screen, return the maximum available screen
   * bounds in surface coordinates.  This will typically be smaller
   * than the absolute device default since it excludes taskbars and
   * other system-wide dockables.
   */
  public IRectGeom getDefaultScreenBounds()
  {
    final GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
    final GraphicsDevice device = env.getDefaultScreenDevice();
    final GraphicsConfiguration config = device.getDefaultConfiguration();
    final Rectangle fullBounds = config.getBounds();
    // The usable area is the full bounds minus the subclass insets; for example, a 1920x1080
    // screen at (0,0) with a 40 pixel bottom inset gives (0, 0, 1920, 1040).
    final java.awt.Insets insets = getScreenInsets(config);
    final RectGeom bounds = new RectGeom(fullBounds.x+insets.left,
	                                      fullBounds.y+insets.top,
	                                      fullBounds.width-insets.left-insets.right,
	                                      fullBounds.height-insets.top-insets.bottom);
    return bounds;
  }

  /**
   * Return the available screen bounds for the screen which contains
   * the specified absolute location.
   */
  public IRectGeom getScreenBounds(double x, double y)
  {
    final GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
    final GraphicsDevice[] screens = env.getScreenDevices();
    GraphicsDevice screen = null;
    // The first screen whose default bounds contain the point wins; the coordinates are truncated
    // by the int cast, so x = 99.9 is tested as 99.
    for (int i=0; i<screens.length; ++i)
    {
      final Rectangle screenBounds = screens[i].getDefaultConfiguration().getBounds();
      if (screenBounds.contains((int)x, (int)y))
      {
        screen = screens[i];
        break;
      }
    }
    // A point on no screen, such as one in the gap between monitors, resolves to the default
    // device.
    if (screen == null) { screen = env.getDefaultScreenDevice(); }
    final GraphicsConfiguration config = screen.getDefaultConfiguration();
    final Rectangle fullBounds = config.getBounds();
    final java.awt.Insets insets = getScreenInsets(config);
    final RectGeom bounds = new RectGeom(fullBounds.x+insets.left,
                                      fullBounds.y+insets.top,
                                      fullBounds.width-insets.left-insets.right,
                                      fullBounds.height-insets.top-insets.bottom);
    return bounds;

  }

  /**
   * Get the screen bounds for a widget's current screen.
   */
  public IRectGeom getScreenBounds(BWidget w)
  {
    if (w == null) return getDefaultScreenBounds();

    // The widget must be installed in an AwtShellManager; the cast throws ClassCastException
    // otherwise, and unlike ownerToWindow there is no null check.
    final AwtShellManager mgr = (AwtShellManager)w.widgetSupport(null);

    // While the shell is showing, its current graphics configuration identifies the real screen;
    // otherwise the screen is chosen by the peer window's location.
    if (mgr.isShowing())
    {
      final GraphicsConfiguration config = mgr.getGraphicsConfiguration();
      final Rectangle rect = config.getBounds();
      final java.awt.Insets insets = getScreenInsets(config);
      return new RectGeom(rect.x+insets.left,
	                        rect.y+insets.top,
	                        rect.width-insets.left-insets.right,
	                        rect.height-insets.top-insets.bottom);
    }
    else
    {
      final ShellPeer peer = mgr.getShellPeer();
      // A peer that is not a Window has no screen location to test, so the default screen is used.
      if (peer instanceof Window)
      {
        final java.awt.Point loc = ((Window)peer).getLocation();
        return getScreenBounds(loc.x, loc.y);
      }
      else
      {
        return getDefaultScreenBounds();
      }
    }
  }

  /**
   * AWT specific callback for retrieving the given screen's insets.
   */
  protected abstract java.awt.Insets getScreenInsets(GraphicsConfiguration config);

	////////////////////////////////////////////////////////////////
// Window
////////////////////////////////////////////////////////////////

  /**
   * Get the insets used for a specific window.  Return null if
   * the window's peer is not contained in an AWT window.
   */
  public Insets getWindowInsets(BWindow window)
  {
    // Walks up from the shell peer to the first Frame, Dialog or Window ancestor; the kind of that
    // ancestor picks the cached inset set. Frame and Dialog must be tested before Window because
    // both are Window subclasses.
    final AwtShellManager shellManager = (AwtShellManager)window.widgetSupport(null);
    // Assumes the shell peer is an AWT Container.
    Container c = (Container)shellManager.getShellPeer();
    while (c!=null)
    {
      if (c instanceof Frame)
      {
        if (frameInsets == null)
        {
          // Insets are read from a frame briefly shown off-screen at (-200, -200), because native
          // decorations are reported only once the window is displayable; the probe is then hidden
          // and disposed.
          Frame f = new Frame();
          f.setBounds(new Rectangle(-200, -200, 100, 100));
          f.setVisible(true);
          java.awt.Insets insets = f.getInsets();
          f.setVisible(false);
          f.dispose();
          // Cached in a static field, so the probe runs at most once per kind unless the field is
          // reset.
          frameInsets = makeInsets(insets);
        }
        return frameInsets;
      }
      else
      if (c instanceof Dialog)
      {
        if (dialogInsets == null)
        {
          // A Dialog needs an owner, so a temporary frame is shown first, and both are disposed
          // after the insets are read.
          Frame frame = new Frame();
          frame.setBounds(new Rectangle(-200, -200, 100, 100));
          frame.setVisible(true);
          Dialog d = new Dialog(frame, "Test");
          d.setBounds(-200, -200, 100, 100);
          d.setVisible(true);
          java.awt.Insets insets = d.getInsets();
          d.setVisible(false);
          d.dispose();
          frame.setVisible(false);
          frame.dispose();
          dialogInsets = makeInsets(insets);
        }
        return dialogInsets;
      }
      else
      if (c instanceof Window)
      {
        if (windowInsets == null)
        {
          // The probe window is owned by the shell's own window.
          Window w = new Window(shellManager.getWindow());
          w.setBounds(-200, -200, 100, 100);
          w.setVisible(true);
          java.awt.Insets insets = w.getInsets();
          w.setVisible(false);
          w.dispose();
          windowInsets = makeInsets(insets);
        }
        return windowInsets;
      }
      c = c.getParent();
    }
    // Reached when the peer has no AWT window ancestor, for example a peer not yet added to any
    // window.
    return null;
  }

  /**
   * Copies the four AWT inset edges into a gx Insets.
   */
  private static final Insets makeInsets(java.awt.Insets insets)
  {
    Insets gxInsets = new Insets();
    gxInsets.top    = insets.top;
    gxInsets.bottom = insets.bottom;
    gxInsets.left   = insets.left;
    gxInsets.right  = insets.right;
    return gxInsets;
  }

  /**
   * Static caches for the measured frame, dialog and window insets; each stays null until
   * getWindowInsets first meets that kind.
   */
  private static Insets frameInsets;
  private static Insets dialogInsets;
  private static Insets windowInsets;

  /**
   * Determines whether the specified window is iconified
   */
  public abstract boolean isIconified(Frame f);

  /**
   * Sets whether the specified window is iconified
   */
  public abstract void setIconified(Frame f, boolean iconifiedState);

  /**
   * Determines whether the specified window is maximized
   */
  public abstract boolean isMaximized(Frame f);

  /**
   * Sets whether the specified window is maximized
   */
  public abstract void setMaximized(Frame f, boolean maximizedState);

////////////////////////////////////////////////////////////////
// ShellManager
////////////////////////////////////////////////////////////////

  public final ShellManager makeShellManager(BWidgetShell shell)
  {
    final ShellPeer peer;
    // A shell that implements ShellPeerFactory supplies its own peer; any other shell gets a
    // PanelPeer. Both paths end in the subclass's makeAwtShellManager.
    if (shell instanceof AwtShellManager.ShellPeerFactory)
      peer = ((AwtShellManager.ShellPeerFactory)shell).newShellPeer();
    else
      peer = new PanelPeer();
    return makeAwtShellManager(shell, peer);
  }

  public final ShellManager makeShellManager(BWidgetShell shell, ShellPeer peer)
  {
    return makeAwtShellManager(shell, peer);
  }

  public abstract AwtShellManager makeAwtShellManager(BWidget owner, ShellPeer shellPeer);

////////////////////////////////////////////////////////////////
// Frame
////////////////////////////////////////////////////////////////

  public final FramePeer makeFramePeer(String title)
  {
    return new AwtFramePeer(title);
  }

////////////////////////////////////////////////////////////////
// Dialog
////////////////////////////////////////////////////////////////

  /**
   * Make a DialogPeer for the specified owner.
   */
  public final DialogPeer makeDialogPeer(BWidget owner, String title, boolean modal)
  {
    // The kind of the owner's window picks the AwtDialogPeer constructor; a window that is neither
    // a Dialog nor a Frame falls back to defaultFrame as the dialog's parent.
    final Window w = ownerToWindow(owner);
    if (w instanceof Dialog)
    {
      return new AwtDialogPeer((Dialog)w, title, modal);
    }
    else if (w instanceof Frame)
    {
      return new AwtDialogPeer((Frame)w, title, modal);
    }
    else
    {
      return new AwtDialogPeer(defaultFrame, title, modal);
    }
  }

////////////////////////////////////////////////////////////////
// Window
////////////////////////////////////////////////////////////////

  /**
   * Make a WindowPeer for the specified owner.
   */
  public final WindowPeer makeWindowPeer(BWidget owner)
  {
    final Window w = ownerToWindow(owner);
    // A Frame owner uses the Frame constructor; any other window, including a Dialog, uses the
    // Window constructor.
    return w instanceof Frame ? new AwtWindowPeer((Frame)w) : new AwtWindowPeer(w);
  }

  /**
   * Make a WindowPeer for the specified owner with arc width and height.
   */
  public WindowPeer makeRoundedWindowPeer(BWidget owner, float arcWidth, float arcHeight)
  {
    // The arc values are ignored here, so a rounded request yields the plain peer; the same holds
    // for the frame and dialog variants below.
    return makeWindowPeer(owner);
  }

  /**
   * Make a FramePeer with the specified title and arc width and height.
   */
  public FramePeer makeRoundedFramePeer(String title, float arcWidth, float arcHeight)
  {
    return makeFramePeer(title);
  }

  /**
   * Make a DialogPeer for the specified owner with arc width and height.
   */
  public DialogPeer makeRoundedDialogPeer(BWidget owner, String title, boolean modal, float arcWidth, float arcHeight)
  {
    return makeDialogPeer(owner, title, modal);
  }

////////////////////////////////////////////////////////////////
// Owner
////////////////////////////////////////////////////////////////

  /**
   * Convert widget owner to a Window.  If the widget is contained
   * in a window, then that window is returned.  Otherwise the
   * default Frame is returned.
   */
  protected Window ownerToWindow(BWidget owner)
  {
    Window window = null;
    if (owner != null)
    {
      // A widget with no shell manager is rejected with IllegalArgumentException, while a null
      // owner goes straight to defaultFrame.
      final AwtShellManager shellManager = (AwtShellManager)owner.widgetSupport(null);
      if (shellManager == null) throw new IllegalArgumentException("Not in windowing system");
      window = shellManager.getWindow();
    }
    // A shell manager that reports no window also resolves to defaultFrame.
    if (window == null)
    {
      window = defaultFrame;
    }
    return window;
  }

  /**
   * Convert a widget owner into a Frame window.
   */
  Frame ownerToFrame(BWidget owner)
  {
    // Walks the parent chain from the owner's window; for an AWT Window, getParent returns its
    // owner, so a dialog leads to the frame that owns it.
    Component window = ownerToWindow(owner);
    while (window != null)
    {
      if (window instanceof Frame) return (Frame)window;
      window = window.getParent();
    }
    // This fallback reads defaultFrame from the environment returned by AwtUiEnv.get(), not from
    // this instance; the cast requires that environment to be an AwtUiEnv.
    return ((AwtUiEnv)AwtUiEnv.get()).defaultFrame;
  }

  /**
   * Owner used by dialogs and windows whose widget has no AWT window; it is assigned during
   * construction by the instance initializer.
   */
  public Frame defaultFrame;

////////////////////////////////////////////////////////////////
// MouseCursor
////////////////////////////////////////////////////////////////

  public MouseCursor makeCursor(int id)
  {
    // Standard ids map to AWT predefined cursors. The others load a named cursor image through the
    // subclass, with (x, y) as the hotspot; for example, dropLeft has its hotspot at (9, 16).
    switch(id)
    {
      // getDefaultCursor returns a Cursor, so this case uses the Cursor overload; the following
      // cases pass int constants and use the int overload.
      case CURSOR_DEFAULT: return toCursor(Cursor.getDefaultCursor());
      case CURSOR_CROSSHAIR: return toCursor(Cursor.CROSSHAIR_CURSOR);
      case CURSOR_HAND: return toCursor(Cursor.HAND_CURSOR);
      case CURSOR_MOVE: return toCursor(Cursor.MOVE_CURSOR);
      case CURSOR_TEXT: return toCursor(Cursor.TEXT_CURSOR);
      case CURSOR_WAIT: return toCursor(Cursor.WAIT_CURSOR);
      case CURSOR_E_RESIZE: return toCursor(Cursor.E_RESIZE_CURSOR);
      case CURSOR_W_RESIZE: return toCursor(Cursor.W_RESIZE_CURSOR);
      case CURSOR_N_RESIZE: return toCursor(Cursor.N_RESIZE_CURSOR);
      case CURSOR_S_RESIZE: return toCursor(Cursor.S_RESIZE_CURSOR);
      case CURSOR_NE_RESIZE: return toCursor(Cursor.NE_RESIZE_CURSOR);
      case CURSOR_NW_RESIZE: return toCursor(Cursor.NW_RESIZE_CURSOR);
      case CURSOR_SE_RESIZE: return toCursor(Cursor.SE_RESIZE_CURSOR);
      case CURSOR_SW_RESIZE: return toCursor(Cursor.SW_RESIZE_CURSOR);
      case CURSOR_GRAB_HAND: return toCursor("grabHand", 16, 16, 0);
      case CURSOR_OPEN_HAND: return toCursor("openHand", 16, 16, 0);
      case CURSOR_DO_NOT_ENTER: return toCursor("doNotEnter", 16, 16, 0);
      case CURSOR_STACK: return toCursor("stacked", 16, 16, 0);
      case CURSOR_DROP_LEFT: return toCursor("dropLeft", 9, 16, 0);
      case CURSOR_DROP_RIGHT: return toCursor("dropRight", 22, 16, 0);
      case CURSOR_DROP_TOP: return toCursor("dropTop", 16, 9, 0);
      case CURSOR_DROP_BOTTOM: return toCursor("dropBottom", 16, 22, 0);
      case CURSOR_DROPPER: return toCursor("dropper", 8, 23, 0);
      case CURSOR_LINK_LEFT: return toCursor("linkLeft", 9, 16, 10);
      case CURSOR_LINK_RIGHT: return toCursor("linkRight", 22, 16, 11);
      case CURSOR_MAGNIFY: return toCursor("magnify", 16, 16, 0);
    }
    // An id outside the cases above throws IllegalStateException.
    throw new IllegalStateException();
  }

  /**
   * Create a <code>MouseCursor</code> wrapping a <code>java.awt.Cursor</code>
   */
  private static final MouseCursor toCursor(Cursor c)
  {
    return new NMouseCursor(c);
  }

  /**
   * Create a <code>MouseCursor</code> wrapping a <code>java.awt.Cursor</code>
   */
  private static final MouseCursor toCursor(int predefined)
  {
    return new NMouseCursor(Cursor.getPredefinedCursor(predefined));
  }

  /**
   * Create a <code>MouseCursor</code> from a cursor resource.
   *
   * @param name name of cursor icon
   * @param x is the x coordinate of the cursor's hotspot
   * @param y is the y coordinate of the cursor's hotspot
   * @param mask mask mode of the cursor image
   */
  protected abstract MouseCursor toCursor(String name, int x, int y, int mask);

////////////////////////////////////////////////////////////////
// Event
////////////////////////////////////////////////////////////////

  public void invokeLater(Runnable event)
  {
    // Queues the runnable to run later on the AWT event dispatch thread.
    EventQueue.invokeLater(event);
  }

  public abstract BMouseEvent makeMouseWheelEvent(int dir, MouseEvent e, BWidget source, Point point);

  public abstract Component getOpposite(FocusEvent e);

////////////////////////////////////////////////////////////////
// Popup Windows
////////////////////////////////////////////////////////////////

  public boolean isPopupOpen(BWidget popup)
  {
    // Popup state and placement are delegated to the static methods of NPopup.
    return NPopup.isOpen(popup);
  }

  public void openPopup(BWidget popup, BWidget owner, double x, double y)
  {
    NPopup.open(popup, owner, x, y);
  }

  public void openPopup(BWidget popup,
                        BWidget owner, double x, double y,
                        double width, double height)
  {
    NPopup.open(popup, owner, x, y, width, height);
  }

  public void closePopup(BWidget popup)
  {
    NPopup.close(popup);
  }

  public void openBubbleHelp(BWidget owner, double x, double y, String text)
  {
    try
    {
      // Widget-local coordinates are turned into screen coordinates and truncated to ints for
      // BubbleHelp; when the owner is not showing, the translation throws and no bubble is opened.
      Point pt = new Point(x, y);
      pt = owner.translateToScreen(pt);
      BubbleHelp.open((int)pt.x, (int)pt.y, text);
    }
    catch (IllegalComponentStateException e)
    {
/*
      owner may not be showing for many possible reasons
      what can we do about it?
*/
    }
  }

  public void updateBubbleHelp(BWidget owner, double x, double y, String text)
  {
    try
    {
      // Same translation as openBubbleHelp, but the existing bubble is moved and re-texted instead
      // of being shown again.
      Point pt = new Point(x, y);
      pt = owner.translateToScreen(pt);
      BubbleHelp.update((int)pt.x, (int)pt.y, text);
    }
    catch (IllegalComponentStateException e)
    {
/*
      owner may not be showing for many possible reasons
      what can we do about it?
*/
    }
  }

  public void closeBubbleHelp()
  {
    BubbleHelp.close();
  }

  /**
   * Opacity is not applied in this environment.
   */
  public void setPopupOpacity(BWidget popup, float opacity)
  {
  }

////////////////////////////////////////////////////////////////
// File Choosers
////////////////////////////////////////////////////////////////

  public BFileChooser makeOpenFileChooser(BWidget owner)
  {
    return BNFileChooser.makeOpen(owner);
  }

  public BFileChooser makeSaveFileChooser(BWidget owner)
  {
    return BNFileChooser.makeSave(owner);
  }

  public BDirectoryChooser makeDirectoryChooser(BWidget owner)
  {
    return new BNDirectoryChooser(owner);
  }

////////////////////////////////////////////////////////////////
// TransferManager
////////////////////////////////////////////////////////////////

  public ClipboardManager makeDefaultClipboardManager()
  {
    // Returns the shared static clipboard manager held by TransferManager, not a new instance.
    return TransferManager.defaultClipboardManager;
  }

  public abstract DataFlavor makeMarkDataFlavor() throws Exception;

////////////////////////////////////////////////////////////////
// Initialization
////////////////////////////////////////////////////////////////

  {
    // Instance initializer, so defaultFrame is set while each instance is constructed, before any
    // subclass constructor body runs.
    initFrame();
  }

  private final void initFrame()
  {
    this.defaultFrame = new Frame();
  }

}
