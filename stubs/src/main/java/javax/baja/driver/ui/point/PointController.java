// Stand-in for the host driver framework's point manager controller: the manager commands with New Folder and All Descendants.
package javax.baja.driver.ui.point;

import javax.baja.workbench.mgr.folder.FolderController;

public class PointController
  extends FolderController
{
  public PointController(BPointManager manager)
  {
    super(manager);
  }
}
