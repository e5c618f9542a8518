package com.tridium.ui;

/**
 * ShellPeer is the native container that holds a shell's ShellManager.
 */
public interface ShellPeer
{
  /**
   * Install the shell manager as the peer's content.
   */
  public void installShellManager(ShellManager shellManager);
}
