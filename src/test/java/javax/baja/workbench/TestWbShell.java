package javax.baja.workbench;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.ui.Command;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.UndoManager;

/** A workbench shell with no window showing one ord; its target is resolved only when asked for. */
public class TestWbShell extends BWbShell
{
  public TestWbShell(String activeOrd) { this(null, activeOrd); }
  public TestWbShell(com.tridium.ui.ShellPeer peer, String activeOrd) { super(peer); this.activeOrd = BOrd.make(activeOrd); }
  /** Makes getActiveOrdTarget resolve the active ord, as a shell on the running station does. */
  public TestWbShell resolving() { resolving = true; return this; }
  public void hyperlink(HyperlinkInfo info) {}
  public BOrd getActiveOrd() { return activeOrd; }
  public OrdTarget getActiveOrdTarget() { return resolving ? activeOrd.resolve() : null; }
  public Command getSaveCommand() { return null; }
  public Command getRefreshCommand() { return null; }
  public Command getBackCommand() { return null; }
  public Command getForwardCommand() { return null; }
  public UndoManager getUndoManager() { return null; }
  public void updateCommands() {}
  public void syncTree() {}

  private final BOrd activeOrd;
  private boolean resolving;
}
