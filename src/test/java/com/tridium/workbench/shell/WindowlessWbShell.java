package com.tridium.workbench.shell;

import com.tridium.ui.ShellPeer;

import javax.baja.sys.Type;

/** A workbench shell of the given profile with no window, for tests that run without a display. */
public class WindowlessWbShell
  extends BNiagaraWbShell
{
  public WindowlessWbShell(Type profileType) { super(profileType, null); setContent(pane); }
  public ShellPeer newShellPeer() { return null; }
  void doShowStatus(String msg) {}
}
