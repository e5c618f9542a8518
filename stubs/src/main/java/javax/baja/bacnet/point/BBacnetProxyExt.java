// Stand-in for the host BACnet driver's proxy extension: names the BACnet object and property a point stands for; with no BACnet stack nothing is read or written.
package javax.baja.bacnet.point;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.driver.point.BProxyExt;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BBacnetProxyExt
  extends BProxyExt
{
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);
  public static final Property propertyId = newProperty(0, BDynamicEnum.make(85), null);
  public static final Property prioritizedPresentValue = newProperty(0, false, null);
  public static final Property deviceFacets = newProperty(0, BFacets.NULL, null);
  /** Whether the device's property takes writes, as the driver learns it ("OK", "Writable"); empty until known. */
  public static final Property writeStatus = newProperty(javax.baja.sys.Flags.READONLY, "", null);

  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public void setObjectId(BBacnetObjectIdentifier v) { set(objectId, v, null); }
  public BDynamicEnum getPropertyId() { return (BDynamicEnum)get(propertyId); }
  public void setPropertyId(BDynamicEnum v) { set(propertyId, v, null); }
  public boolean getPrioritizedPresentValue() { return getBoolean(prioritizedPresentValue); }
  public void setPrioritizedPresentValue(boolean v) { setBoolean(prioritizedPresentValue, v, null); }
  public BFacets getDeviceFacets() { return (BFacets)get(deviceFacets); }
  public void setDeviceFacets(BFacets v) { set(deviceFacets, v, null); }

  public Type getDeviceExtType() { return BBacnetPointDeviceExt.TYPE; }

  /** No BACnet stack runs here, so nothing is written. */
  public boolean write(Context cx) { return false; }
  public void readSubscribed(Context cx) {}
  public void readUnsubscribed(Context cx) {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetProxyExt.class);
}
