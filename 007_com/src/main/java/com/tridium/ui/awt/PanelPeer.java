package com.tridium.ui.awt;

import com.tridium.ui.ShellManager;
import com.tridium.ui.ShellPeer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Panel;

/**
 * PanelPeer is a plain AWT Panel used as the ShellPeer of shells
 * that live inside another AWT container, such as popups and applets.
 */
public class PanelPeer
  extends Panel
  implements ShellPeer
{
  /**
   * The shell manager becomes the panel's only child and fills it.
   */
  public void installShellManager(ShellManager shellManager)
  {
    this.shellManager = shellManager;
    setLayout(new BorderLayout());
    add((Component)shellManager, BorderLayout.CENTER);
  }

  public ShellManager getShellManager()
  {
    return shellManager;
  }

  private ShellManager shellManager;
}
