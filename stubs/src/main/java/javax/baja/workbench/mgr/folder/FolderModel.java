// Stand-in for the host workbench's manager framework: a manager model whose container may hold folders of rows; rows are the container's children, or all descendants.
package javax.baja.workbench.mgr.folder;

import javax.baja.sys.BComponent;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrModel;

public class FolderModel
  extends MgrModel
{
  public FolderModel(BAbstractManager manager)
  {
    super(manager);
  }

  /** The type of the folders that hold rows. */
  public Type getFolderType() { return BComponent.TYPE; }

  /** Are the rows all descendants of the container rather than its children? */
  public boolean isAllDescendants() { return allDescendants; }
  public void setAllDescendants(boolean b) { allDescendants = b; }

  private boolean allDescendants;
}
