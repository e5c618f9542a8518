package com.tridium.ui.awt.se;

import com.tridium.ui.DialogPeer;
import com.tridium.ui.ShellManager;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.WindowEvent;

import javax.baja.gx.IRectGeom;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BRoundedDialog;
import javax.baja.ui.event.BWindowEvent;

/**
 * AwtShapedDialogPeer provides an undecorated Dialog peer
 * for shaped dialogs.
 *
 */
public class AwtShapedDialogPeer extends Dialog implements DialogPeer
{
  /**
   * Create a new AwtShapedDialogPeer with a
   * Frame owner specified.
   */
  public AwtShapedDialogPeer(Frame owner, String title, boolean modal)
  {
    super(owner, title, modal);
    // Without this mask processWindowEvent is only called while a WindowListener is registered, so
    // the shell would miss window events.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    // AWT only accepts this before the dialog becomes displayable, so it has to stay in the
    // constructor.
    setUndecorated(true);
  }

  /**
   * Create a new AwtShapedDialogPeer with a
   * Dialog owner specified.
   */
  public AwtShapedDialogPeer(Dialog owner, String title, boolean modal)
  {
    super(owner, title, modal);
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    setUndecorated(true);
  }

  /**
   * Install a shell manager into the dialog.
   */
  public void installShellManager(ShellManager shell)
  {
    shellManager = shell;
    setLayout(new BorderLayout());
    add("Center", (Component)shell);
  }

  /**
   * Get the current bounds of the dialog itself in screen pixel coordinates.
   */
  public IRectGeom getScreenBounds()
  {
    return new RectGeom(getX(), getY(), getWidth(), getHeight());
  }

  /**
   * Set the current bounds of the dialog.
   */
  public void setScreenBounds(double x, double y, double w, double h)
  {
    // Casting truncates toward zero, so 10.7 becomes 10 and -2.5 becomes -2.
    setBounds((int)x, (int)y, (int)w, (int)h);
  }

  /**
   * Request the dialog be made visible (or opened).
   */
  public void open()
  {
    // Activate before showing, because setVisible(true) on a modal dialog blocks until the dialog
    // is hidden.
    shellManager.activate();
    setVisible(true);
  }

  /**
   * Request the dialog to be closed.
   */
  public void close()
  {
    shellManager.deactivate();
    setVisible(false);
    dispose();
  }

  /**
   * Forward window events to the shell as BWindowEvents.
   */
  public void processWindowEvent(WindowEvent e)
  {
    // Every event goes only to the shell; super is not called. The shell must be a BRoundedDialog
    // installed with installShellManager, or this cast fails.
    BRoundedDialog dialog = (BRoundedDialog)shellManager.getShell();
    dialog.fireWindowEvent(new BWindowEvent(e.getID(), dialog));
  }

  private ShellManager shellManager;
}
