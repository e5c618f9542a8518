// Stand-in for the host workbench's shell: the widget that frames the workbench window and its views.
package javax.baja.workbench;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BIHyperlinkShell;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.Command;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.UndoManager;

public abstract class BWbShell
  extends BWidgetShell
  implements BIHyperlinkShell
{
  public BWbShell() {}

  /** A shell on the given native peer. */
  public BWbShell(com.tridium.ui.ShellPeer peer) { super(peer); }

  /** The profile that configures the shell. */
  public BWbProfile getProfile() { return null; }

  /** The workbench shell of the widget, or null. */
  public static BWbShell getWbShell(javax.baja.ui.BWidget widget)
  {
    for (javax.baja.ui.BWidget w = widget; w != null; w = w.getParentWidget())
      if (w instanceof BWbShell) return (BWbShell)w;
    return widget != null && widget.getShell() instanceof BWbShell ? (BWbShell)widget.getShell() : null;
  }

  /** The view of the active tab, or null. */
  public javax.baja.workbench.view.BWbView getActiveView() { return null; }

  /** Show the ord in the active tab. */
  public abstract void hyperlink(HyperlinkInfo info);

  public void hyperlink(BOrd ord) { hyperlink(new HyperlinkInfo(ord)); }

  /** The ord of the active tab, or null. */
  public abstract BOrd getActiveOrd();

  /** The resolved target of the active tab's ord, or null. */
  public abstract OrdTarget getActiveOrdTarget();

  public abstract Command getSaveCommand();
  public abstract Command getRefreshCommand();
  public abstract Command getBackCommand();
  public abstract Command getForwardCommand();

  /** The undo manager of the active tab. */
  public abstract UndoManager getUndoManager();

  /** Update the commands' enabled states from the active view. */
  public abstract void updateCommands();

  /** Select the active ord in the nav tree. */
  public abstract void syncTree();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbShell.class);
}
