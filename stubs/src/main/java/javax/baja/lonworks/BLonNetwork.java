// Stand-in for the host LonWorks driver's network: a device network of LON devices; no LON interface is run.
package javax.baja.lonworks;

import javax.baja.driver.BDeviceFolder;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLonNetwork
  extends BDeviceNetwork
{
  public Type getDeviceType() { return BLonDevice.TYPE; }
  public Type getDeviceFolderType() { return BDeviceFolder.TYPE; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonNetwork.class);
}
