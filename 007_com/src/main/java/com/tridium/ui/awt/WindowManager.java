package com.tridium.ui.awt;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * WindowManager listens to the AWT window holding an AwtShellManager
 * while the manager is active: a resize lays the shell out again,
 * and opening, showing or activating the window repaints it.
 */
public class WindowManager
  implements WindowListener, ComponentListener
{
  public WindowManager(AwtShellManager shellManager)
  {
    this.shellManager = shellManager;
  }

////////////////////////////////////////////////////////////////
// WindowListener
////////////////////////////////////////////////////////////////

  public void windowOpened(WindowEvent e) { shellManager.repaint(); }
  public void windowClosing(WindowEvent e) {}
  public void windowClosed(WindowEvent e) {}
  public void windowIconified(WindowEvent e) {}
  public void windowDeiconified(WindowEvent e) { shellManager.repaint(); }
  public void windowActivated(WindowEvent e) { shellManager.repaint(); }
  public void windowDeactivated(WindowEvent e) {}

////////////////////////////////////////////////////////////////
// ComponentListener
////////////////////////////////////////////////////////////////

  public void componentResized(ComponentEvent e)
  {
    shellManager.relayout(shellManager.getShell(), false);
  }

  public void componentMoved(ComponentEvent e) {}
  public void componentShown(ComponentEvent e) { shellManager.repaint(); }
  public void componentHidden(ComponentEvent e) {}

  private final AwtShellManager shellManager;
}
