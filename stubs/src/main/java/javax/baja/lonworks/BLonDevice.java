// Stand-in for the host LonWorks driver's device: a device with its node data (program id, self-documentation, domains, addresses) and its LON points extension.
package javax.baja.lonworks;

import javax.baja.driver.BDevice;
import javax.baja.lonworks.datatypes.BDeviceData;
import javax.baja.lonworks.proxy.BLonPointDeviceExt;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLonDevice
  extends BDevice
{
  public static final Property deviceData = newProperty(0, new BDeviceData(), null);
  public static final Property points = newProperty(0, new BLonPointDeviceExt(), null);
  /** The node's address on its domain, "subnet/node". */
  public static final Property subnetNodeAddress = newProperty(0, "0/0", null);
  public javax.baja.sys.BString getSubnetNodeAddress() { return (javax.baja.sys.BString)get(subnetNodeAddress); }

  public BDeviceData getDeviceData() { return (BDeviceData)get(deviceData); }
  public BLonPointDeviceExt getPoints() { return (BLonPointDeviceExt)get(points); }

  public Type getNetworkType() { return BLonNetwork.TYPE; }

  /** No LON stack runs here, so the device never answers. */
  public void doPing() { pingFail("no LON communication"); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonDevice.class);
}
