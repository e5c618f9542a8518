// Stand-in for the host widget toolkit: a window is a shell on a native window peer that it opens, closes and places on the screen.
package javax.baja.ui;

import com.tridium.ui.ShellPeer;
import com.tridium.ui.UiEnv;
import com.tridium.ui.WindowPeer;

import javax.baja.gx.IRectGeom;
import javax.baja.gx.Insets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BWindowEvent;

public class BWindow
  extends BWidgetShell
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWindow.class);

  public BWindow(ShellPeer peer) { super(peer); }

  public BWindow(BWidget owner) { this(UiEnv.get().makeWindowPeer(owner)); }

  public BWindow(BWidget owner, BWidget content) { this(owner); setContent(content); }

  public BWindow() { super((ShellPeer)null); }

////////////////////////////////////////////////////////////////
// Open / Close
////////////////////////////////////////////////////////////////

  /**
   * Open the native window, sized to the preferred size when no
   * bounds were set.
   */
  public void open()
  {
    if (!boundsSet) setScreenSizeToPreferredSize();
    open = true;
    ((WindowPeer)getShellPeer()).open();
  }

  public void close()
  {
    open = false;
    // a window never opened has no native peer to close
    if (getShellPeer() != null) ((WindowPeer)getShellPeer()).close();
  }

  public boolean isOpen() { return open; }

////////////////////////////////////////////////////////////////
// Screen
////////////////////////////////////////////////////////////////

  public IRectGeom getScreenBounds() { return ((WindowPeer)getShellPeer()).getScreenBounds(); }

  public void setScreenBounds(double x, double y, double w, double h)
  {
    boundsSet = true;
    ((WindowPeer)getShellPeer()).setScreenBounds(x, y, w, h);
  }

  /**
   * Size the window to its preferred size plus the native window insets.
   */
  public void setScreenSizeToPreferredSize()
  {
    computePreferredSize();
    double w = getPreferredWidth(), h = getPreferredHeight();
    Insets in = UiEnv.get().getWindowInsets(this);
    if (in != null) { w += in.left + in.right; h += in.top + in.bottom; }
    IRectGeom r = getScreenBounds();
    setScreenBounds(r.x(), r.y(), Math.ceil(w), Math.ceil(h));
  }

  /**
   * Size the window to its preferred size and center it on the screen.
   */
  public void setBoundsCenteredOnScreen()
  {
    setScreenSizeToPreferredSize();
    IRectGeom r = getScreenBounds();
    java.awt.Rectangle s = java.awt.GraphicsEnvironment.isHeadless() ? new java.awt.Rectangle() :
      java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
    setScreenBounds(s.x + Math.max(0, (s.width - r.width()) / 2), s.y + Math.max(0, (s.height - r.height()) / 2), r.width(), r.height());
  }

////////////////////////////////////////////////////////////////
// Window events
////////////////////////////////////////////////////////////////

  public void fireWindowEvent(BWindowEvent e)
  {
    switch (e.getId())
    {
      case BWindowEvent.WINDOW_OPENED:      windowOpened(e); break;
      case BWindowEvent.WINDOW_CLOSING:     windowClosing(e); break;
      case BWindowEvent.WINDOW_CLOSED:      windowClosed(e); break;
      case BWindowEvent.WINDOW_ICONIFIED:   windowIconified(e); break;
      case BWindowEvent.WINDOW_DEICONIFIED: windowDeiconified(e); break;
      case BWindowEvent.WINDOW_ACTIVATED:   windowActivated(e); break;
      case BWindowEvent.WINDOW_DEACTIVATED: windowDeactivated(e); break;
    }
  }

  public void windowOpened(BWindowEvent event) {}
  public void windowClosing(BWindowEvent event) { close(); }
  public void windowClosed(BWindowEvent event) {}
  public void windowIconified(BWindowEvent event) {}
  public void windowDeiconified(BWindowEvent event) {}
  public void windowActivated(BWindowEvent event) {}
  public void windowDeactivated(BWindowEvent event) {}

  private boolean open;
  private boolean boundsSet;
}
