// Stand-in for the host driver framework's device manager model: the rows are the devices and device folders of the loaded network or folder; New makes the network's device type.
package javax.baja.driver.ui.device;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceFolder;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.BIDeviceFolder;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrTypeInfo;
import javax.baja.workbench.mgr.folder.FolderModel;

public class DeviceModel
  extends FolderModel
{
  public DeviceModel(BDeviceManager manager)
  {
    super(manager);
  }

  /** The network of the loaded network or device folder. */
  public BDeviceNetwork getNetwork()
  {
    return ((BIDeviceFolder)getManager().getCurrentValue()).getNetwork();
  }

  public Type[] getIncludeTypes() { return new Type[] { BDevice.TYPE, BDeviceFolder.TYPE }; }

  public Type getFolderType() { return getNetwork().getDeviceFolderType(); }

  public MgrTypeInfo[] getNewTypes()
  {
    return new MgrTypeInfo[] { MgrTypeInfo.make(getNetwork().getDeviceType().getTypeInfo()) };
  }
}
