// Stand-in for the host BACnet driver's device: a device with its BACnet points extension and its change-of-value setting.
package javax.baja.bacnet;

import javax.baja.bacnet.point.BBacnetPointDeviceExt;
import javax.baja.driver.BDevice;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetDevice
  extends BDevice
{
  public static final Property useCov = newProperty(0, false, null);
  public static final Property points = newProperty(0, new BBacnetPointDeviceExt(), null);

  public boolean getUseCov() { return getBoolean(useCov); }
  public void setUseCov(boolean v) { setBoolean(useCov, v, null); }
  public BBacnetPointDeviceExt getPoints() { return (BBacnetPointDeviceExt)get(points); }

  public static final Property address = newProperty(0, new javax.baja.bacnet.datatypes.BBacnetAddress(), null);
  public static final Property objectId = newProperty(0, javax.baja.bacnet.datatypes.BBacnetObjectIdentifier.make(8, -1), null);

  public javax.baja.bacnet.datatypes.BBacnetAddress getAddress() { return (javax.baja.bacnet.datatypes.BBacnetAddress)get(address); }
  public void setAddress(javax.baja.bacnet.datatypes.BBacnetAddress v) { set(address, v, null); }
  public javax.baja.bacnet.datatypes.BBacnetObjectIdentifier getObjectId() { return (javax.baja.bacnet.datatypes.BBacnetObjectIdentifier)get(objectId); }
  public void setObjectId(javax.baja.bacnet.datatypes.BBacnetObjectIdentifier v, javax.baja.sys.Context cx) { set(objectId, v, cx); }

  public Type getNetworkType() { return BBacnetNetwork.TYPE; }

  /** No BACnet stack runs here, so the device never answers. */
  public void doPing() { pingFail("no BACnet communication"); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetDevice.class);
}
