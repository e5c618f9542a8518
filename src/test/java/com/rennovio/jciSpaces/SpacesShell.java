package com.rennovio.jciSpaces;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.ui.Command;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.UndoManager;
import javax.baja.workbench.BWbShell;

/** A workbench shell with no window showing one ord of the running station. */
public class SpacesShell extends BWbShell
{
  public SpacesShell(String activeOrd) { super((com.tridium.ui.ShellPeer)null); this.activeOrd = BOrd.make(activeOrd); }
  public void hyperlink(HyperlinkInfo info) {}
  public BOrd getActiveOrd() { return activeOrd; }
  public OrdTarget getActiveOrdTarget() { return activeOrd.resolve(); }
  public Command getSaveCommand() { return null; }
  public Command getRefreshCommand() { return null; }
  public Command getBackCommand() { return null; }
  public Command getForwardCommand() { return null; }
  public UndoManager getUndoManager() { return null; }
  public void updateCommands() {}
  public void syncTree() {}

  private final BOrd activeOrd;
}
