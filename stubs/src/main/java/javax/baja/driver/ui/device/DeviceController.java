// Stand-in for the host driver framework's device manager controller: the manager commands with New Folder and All Descendants.
package javax.baja.driver.ui.device;

import javax.baja.workbench.mgr.folder.FolderController;

public class DeviceController
  extends FolderController
{
  public DeviceController(BDeviceManager manager)
  {
    super(manager);
  }
}
