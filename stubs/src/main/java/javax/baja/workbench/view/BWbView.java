// Stand-in for the host workbench's view: an editor that shows an ord's target in a tab of the workbench shell.
package javax.baja.workbench.view;

import com.tridium.ui.Binder;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BToolBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.UndoManager;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.BWbEditor;

public class BWbView
  extends BWbEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbView.class);

  /** Called when the view's tab becomes the active one. */
  public void activated() {}

  /** Called when the view's tab stops being the active one. */
  public void deactivated() {}

  /** Called before the view is shown again in its tab. */
  public void prime() {}

  /** The menus the view adds to the shell's menu bar; none by default. */
  public BMenu[] getViewMenus() { return null; }

  /** The tool bar the view adds to the shell's tool bar; none by default. */
  public BToolBar getViewToolBar() { return null; }

  /** The widget the view adds to the shell's status bar; none by default. */
  public BWidget getViewStatusBarSupplement() { return null; }

  /**
   * Invoke one of the shell's edit commands on the view: 0 cut, 1 copy,
   * 2 paste, 3 duplicate, 4 delete, 5 select all, 6 find, 7 find
   * previous, 8 find next, 9 replace, 10 go to.  Cut, copy, paste,
   * duplicate and delete go to the view's transfer widget; a view
   * without the command does nothing.
   */
  public CommandArtifact invokeCommand(int id) throws Exception
  {
    BTransferWidget w = getTransferWidget();
    if (w == null) return null;
    switch (id)
    {
      case 0: return w.doCut();
      case 1: return w.doCopy();
      case 2: return w.doPaste();
      case 3: return w.doDuplicate();
      case 4: return w.doDelete();
      default: return null;
    }
  }

  /** A modified view tells its shell, whose save command follows it. */
  public void doSetModified()
  {
    super.doSetModified();
    BWbShell shell = getWbShell();
    if (shell != null) shell.updateCommands();
  }

  /** Enable or disable one of the shell's edit commands for this view. */
  public void setCommandEnabled(int id, boolean enabled)
  {
    commandEnabled[id] = enabled;
    BWbShell shell = getWbShell();
    if (shell != null) shell.updateCommands();
  }

  public boolean isCommandEnabled(int id) { return commandEnabled[id]; }

  /** The undo manager of the view's tab. */
  public UndoManager getUndoManager()
  {
    for (BWidget w = this; w != null; w = w.getParentWidget())
      if (w instanceof UndoManager.Scope) return ((UndoManager.Scope)w).getInstalledUndoManager();
    BWidget shell = getShell();
    if (shell instanceof UndoManager.Scope) return ((UndoManager.Scope)shell).getInstalledUndoManager();
    if (undoManager == null) undoManager = new UndoManager(this);
    return undoManager;
  }

  /** The widget whose selection the cut, copy, paste, duplicate and delete commands act on. */
  public BTransferWidget getTransferWidget() { return transferWidget; }
  public void setTransferWidget(BTransferWidget w) { transferWidget = w; }

  public final Object fw(int x) { return fw(x, null, null, null, null); }

  /** The session the view's value belongs to. */
  public javax.baja.naming.BISession getCurrentValueSession() { return javax.baja.naming.BOrd.toSession(getCurrentValue()); }

  /** The ord of the fox session (with its host) that the view's value comes from; BOrd.NULL for this VM's own components. */
  public javax.baja.naming.BOrd getOrdInHost()
  {
    javax.baja.naming.BISession s = getCurrentValueSession();
    return s instanceof com.tridium.fox.sys.BFoxSession ? ((com.tridium.fox.sys.BFoxSession)s).getNavOrd() : javax.baja.naming.BOrd.NULL;
  }

  /**
   * The binder keeps the view's component subscriptions; a component
   * view's binder routes the subscribed events to the view.
   */
  public Binder getBinder()
  {
    if (binder == null)
      binder = this instanceof BWbComponentView ? new ComponentViewBinder((BWbComponentView)this) : new Binder(this);
    return binder;
  }

  private Binder binder;
  private UndoManager undoManager;
  private BTransferWidget transferWidget;
  private final boolean[] commandEnabled = new boolean[11];
}
