// Stand-in for the host BACnet driver's network: a device network of BACnet devices whose tuning policies are BACnet ones; no BACnet stack is run.
package javax.baja.bacnet;

import javax.baja.bacnet.point.BBacnetTuningPolicyMap;
import javax.baja.driver.BDeviceFolder;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetNetwork
  extends BDeviceNetwork
{
  public BBacnetNetwork()
  {
    set(tuningPolicies, new BBacnetTuningPolicyMap(), null);
  }

  public Type getDeviceType() { return BBacnetDevice.TYPE; }
  public Type getDeviceFolderType() { return BDeviceFolder.TYPE; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetNetwork.class);
}
