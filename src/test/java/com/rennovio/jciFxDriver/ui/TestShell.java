package com.rennovio.jciFxDriver.ui;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.ui.Command;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.UndoManager;
import javax.baja.workbench.BWbShell;

/** A workbench shell with no window showing one ord, and the ords it was asked to show. */
class TestShell extends BWbShell
{
  TestShell(String activeOrd) { super((com.tridium.ui.ShellPeer)null); this.activeOrd = BOrd.make(activeOrd); }
  public void hyperlink(HyperlinkInfo info) { hyperlinked.add(info.getOrd()); }
  public BOrd getActiveOrd() { return activeOrd; }
  public OrdTarget getActiveOrdTarget() { return null; }
  public Command getSaveCommand() { return null; }
  public Command getRefreshCommand() { return null; }
  public Command getBackCommand() { return null; }
  public Command getForwardCommand() { return null; }
  public UndoManager getUndoManager() { return null; }
  public void updateCommands() {}
  public void syncTree() {}

  final BOrd activeOrd;
  final java.util.List<BOrd> hyperlinked = new java.util.ArrayList<>();
}
