/*
 * Holds one discovered device's identity as four string properties so that it can sit as a child
 * of the discovery job and be read back later. The device job fills in the network name, the
 * device name, the display name and the device's type string through the full constructor. The
 * no-argument constructor leaves every property at its empty default.
 */
package com.rennovio.jciPanoptix.job;

import javax.baja.driver.BDevice;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPanoptixDiscoveryDevice is a simple component that is queried against to determine the status of any BDevice within
 * a station when the BPanoptixDiscoverDevicesJob is done.  The BDevice has equivalents identifiers on the fields
 * of the BPanoptixDiscoveryDevice.
 *
 */
public class BPanoptixDiscoveryDevice
    extends BComponent
{
  ////////////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////////////

  public static final Property networkName = newProperty(0, "", null);
  public String getNetworkName() { return getString(networkName); }
  public void setNetworkName(String v) { setString(networkName, v, null); }
  
  /**
   * Combined with the network name, this gives the network_device key used to name the mirrored
   * Panoptix device.
   */
  public static final Property deviceName = newProperty(0, "", null);
  public String getDeviceName() { return getString(deviceName); }
  public void setDeviceName(String v) { setString(deviceName, v, null); }

  /**
   * Already localized by the job's context when it was recorded, so it is for display only, not
   * for lookup.
   */
  public static final Property deviceDisplayName = newProperty(0, "", null);
  public String getDeviceDisplayName() { return getString(deviceDisplayName); }
  public void setDeviceDisplayName(String v) { setString(deviceDisplayName, v, null); }
  
  /**
   * Set by the device job from the source device's type string rather than from its system type
   * override.
   */
  public static final Property controllerType = newProperty(0, "", null);
  public String getControllerType() { return getString(controllerType); }
  public void setControllerType(String v) { setString(controllerType, v, null); }

  ////////////////////////////////////////////////////////////////
  // Object
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }


////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BPanoptixDiscoveryDevice()
  {
    super();
  }
  /**
   * Each value is set through its property setter with a null context.
   */
  public BPanoptixDiscoveryDevice(BDevice dev, String networkName, String deviceName, String deviceDisplayName, String controllerType)
  {
    super();
    setNetworkName(networkName);
    setDeviceName(deviceName);
    setDeviceDisplayName(deviceDisplayName);
    setControllerType(controllerType);
  }


////////////////////////////////////////////////////////////////
// Reflection
////////////////////////////////////////////////////////////////

  static Class discoveryDeviceClass;

  /**
   * Registers this component's type with the framework, caching the loaded class in the static
   * field.
   */
  public static final Type TYPE = Sys.loadType(discoveryDeviceClass==null?(discoveryDeviceClass=classForName("com.rennovio.jciPanoptix.job.BPanoptixDiscoveryDevice")):discoveryDeviceClass);
  
  // Loads a class by name for the cached class field above
  static Class classForName(String name) { try { return Class.forName(name); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
}
