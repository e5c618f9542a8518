// Stand-in for the host workbench's manager framework: a manager controller with the New Folder and All Descendants commands.
package javax.baja.workbench.mgr.folder;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrSupport;

public class FolderController
  extends MgrController
{
  public FolderController(BAbstractManager manager)
  {
    super(manager);
    newFolder = new NewFolder(this, manager);
    allDescendants = new AllDescendants(this, manager);
    newFolder.setFlags(MENU_BAR | TOOL_BAR | ACTION_BAR | POPUP);
    allDescendants.setFlags(MENU_BAR | TOOL_BAR);
  }

  protected IMgrCommand[] makeCommands()
  {
    return append(new IMgrCommand[] { newFolder, allDescendants }, super.makeCommands());
  }

  /** Add a folder of the model's folder type, under a name asked for. */
  public CommandArtifact doNewFolder(Context cx) throws Exception
  {
    FolderModel model = (FolderModel)getManager().getModel();
    String name = BDialog.prompt(getManager(), newFolder.getLabel(), model.getFolderType().getTypeName(), 30);
    if (name == null) return null;
    BComponent container = (BComponent)getManager().getCurrentValue();
    container.add(javax.baja.naming.SlotPath.escape(name) + "?", (BComponent)model.getFolderType().getInstance(), 0, null, cx);
    return null;
  }

  static class NewFolder extends MgrCommand
  {
    NewFolder(FolderController controller, BWidget owner) { super(owner, ((MgrSupport)controller).lex, "newFolder"); this.controller = controller; }
    public CommandArtifact doInvoke() throws Exception { return controller.doNewFolder(null); }
    private final FolderController controller;
  }

  static class AllDescendants extends MgrToggleCommand
  {
    AllDescendants(FolderController controller, BWidget owner) { super(owner, ((MgrSupport)controller).lex, "allDescendants"); this.controller = controller; }
    public void setSelected(boolean sel)
    {
      super.setSelected(sel);
      FolderModel model = (FolderModel)controller.getManager().getModel();
      model.setAllDescendants(sel);
      model.getTable().reload();
    }
    private final FolderController controller;
  }

  public MgrCommand newFolder;
  public MgrToggleCommand allDescendants;
}
