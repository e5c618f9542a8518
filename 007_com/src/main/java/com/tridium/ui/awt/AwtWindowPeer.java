/*
 * Implements WindowPeer as a plain AWT Window. installShellManager must be called first: it stores
 * the shell manager and adds it as the centre component of a BorderLayout. open and close then
 * activate or deactivate that manager around showing the window or hiding and disposing it. Both
 * constructors enable window events, and each event is forwarded to the shell as a BWindowEvent.
 */
package com.tridium.ui.awt;

import com.tridium.ui.ShellManager;
import com.tridium.ui.WindowPeer;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.baja.gx.IRectGeom;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BWindow;
import javax.baja.ui.event.BWindowEvent;

/**
 * AwtWindowPeer implement the <code>WindowPeer</code> interface
 * for AWT.
 */
public class AwtWindowPeer
  extends Window
  implements WindowPeer
{
////////////////////////////////////////////////////////////////
// ShellManager
////////////////////////////////////////////////////////////////

  public void installShellManager(ShellManager shellManager)
  {
    this.shellManager = shellManager;

    setLayout(new BorderLayout());
    // Assumes the ShellManager is also an AWT Component.
    add("Center", (Component)shellManager);
  }

////////////////////////////////////////////////////////////////
// Geom
////////////////////////////////////////////////////////////////

  public IRectGeom getScreenBounds()
  {
    // The window's location is in screen coordinates, so these bounds are screen bounds.
    return new RectGeom(getX(), getY(), getWidth(), getHeight());
  }

  public void setScreenBounds(double x, double y, double w, double h)
  {
    // Doubles are truncated, so 10.9 becomes 10.
    setBounds((int)x, (int)y, (int)w, (int)h);
  }

////////////////////////////////////////////////////////////////
// Open/Close
////////////////////////////////////////////////////////////////

  public void open()
  {
    // The manager is activated before the window becomes visible.
    shellManager.activate();
    setVisible(true);
  }

  public void close()
  {
    shellManager.deactivate();
    setVisible(false);
    // Hiding comes first, then dispose releases the native window resources.
    dispose();
  }

////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////

  public void processWindowEvent(WindowEvent e)
  {
    // Every window event id is rethrown on the shell, which is cast to BWindow; the superclass
    // handling is not called, so the shell receives these events only through fireWindowEvent.
    // Requires installShellManager to have run.
    BWindow dialog = (BWindow)shellManager.getShell();
    dialog.fireWindowEvent(new BWindowEvent(e.getID(), dialog));
  }

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public AwtWindowPeer(Frame frame)
  {
    super(frame);
    // Enabling the mask makes processWindowEvent receive events even when no WindowListener is
    // registered.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
  }

  public AwtWindowPeer(Window window)
  {
    super(window);
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
  }

  private ShellManager shellManager;
}
