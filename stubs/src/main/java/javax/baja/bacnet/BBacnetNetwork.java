// Stand-in for the host BACnet driver's network: a device network of BACnet devices whose tuning policies are BACnet ones; no BACnet stack is run.
package javax.baja.bacnet;

import javax.baja.bacnet.point.BBacnetTuningPolicyMap;
import javax.baja.driver.BDeviceFolder;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetNetwork
  extends BDeviceNetwork
  implements javax.baja.sys.BIService
{
  public BBacnetNetwork()
  {
    set(tuningPolicies, new BBacnetTuningPolicyMap(), null);
  }

  public static final javax.baja.sys.Property localDevice = newProperty(0, new javax.baja.bacnet.export.BLocalBacnetDevice(), null);
  public static final javax.baja.sys.Property bacnetComm = newProperty(0, new com.tridium.bacnet.stack.BBacnetStack(), null);

  public javax.baja.bacnet.export.BLocalBacnetDevice getLocalDevice() { return (javax.baja.bacnet.export.BLocalBacnetDevice)get(localDevice); }
  public com.tridium.bacnet.stack.BBacnetStack getBacnetComm() { return (com.tridium.bacnet.stack.BBacnetStack)get(bacnetComm); }

  public Type getDeviceType() { return BBacnetDevice.TYPE; }
  public Type getDeviceFolderType() { return BDeviceFolder.TYPE; }

  /** The station's one BACnet network is found as a service. */
  public Type[] getServiceTypes() { return new Type[] { TYPE }; }
  public void serviceStarted() {}
  public void serviceStopped() {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetNetwork.class);
}
