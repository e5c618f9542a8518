// Stand-in for the host LonWorks driver's network: a device network of LON devices and a service whose comm reaches the LON interface set by baja.lon.<deviceName>.
package javax.baja.lonworks;

import com.tridium.lonworks.loncomm.NLonComm;

import javax.baja.driver.BDeviceFolder;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.BIService;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLonNetwork
  extends BDeviceNetwork
  implements BIService
{
  public static final Property lonCommConfig = newProperty(0, new BLonCommConfig(), null);
  public BLonCommConfig getLonCommConfig() { return (BLonCommConfig)get(lonCommConfig); }

  /** The comm to the LON interface the comm config names, made on first use. */
  public synchronized NLonComm lonComm()
  {
    if (comm == null) comm = new NLonComm(getLonCommConfig().getDeviceName());
    return comm;
  }

  public Type[] getServiceTypes() { return new Type[] { TYPE }; }
  public void serviceStarted() {}
  public void serviceStopped() {}
  private NLonComm comm;

  public Type getDeviceType() { return BLonDevice.TYPE; }
  public Type getDeviceFolderType() { return BDeviceFolder.TYPE; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonNetwork.class);
}
