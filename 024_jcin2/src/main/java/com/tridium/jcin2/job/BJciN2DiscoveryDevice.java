/*
 * One discovered device, as a struct row holding the address, device code, controller type text,
 * firmware version and System91 flag. The discovery job builds each row with the three-argument
 * constructor. That constructor sets everything except firmwareVersion, which keeps "-", and
 * prints the address and hex device code to standard output.
 */
package com.tridium.jcin2.job;

import com.tridium.jcin2.BJciN2Device;

import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Describes the network in order to auto-magically
 * create devices
 */
public class BJciN2DiscoveryDevice
  extends BStruct
{
  ////////////////////////////////////////////////////////////////
  // address Property
  ////////////////////////////////////////////////////////////////

  public static final Property address = newProperty(0, -1, null);

  /**
   * The default of -1, kept by the no-arg constructor, lies outside the 1..255 addresses a scan
   * visits.
   */
  public int getAddress() { return getInt(address); }
  public void setAddress(int val) { setInt(address, val, null); }
  
  ////////////////////////////////////////////////////////////////
  // deviceCode Property
  ////////////////////////////////////////////////////////////////

  public static final Property deviceCode = newProperty(0, 0, BFacets.makeInt(BUnit.NULL, 0, 255, 16));

  /**
   * The facets limit the code to 0..255, which matches the single byte the job reads from a reply.
   */
  public int getDeviceCode() { return getInt(deviceCode); }
  public void setDeviceCode(int val) { setInt(deviceCode, val, null); }
  
  ////////////////////////////////////////////////////////////////
  // controllerType Property
  ////////////////////////////////////////////////////////////////

  public static final Property controllerType = newProperty(0, "", null);

  /**
   * This is computed once from devCode and the s91 flag in the constructor. Setting deviceCode or
   * system91 later does not recompute it.
   */
  public String getControllerType() { return getString(controllerType); }
  public void setControllerType(String val) { setString(controllerType, val, null); }

  
  ////////////////////////////////////////////////////////////////
  // firmwareVersion Property
  ////////////////////////////////////////////////////////////////
  public static final Property firmwareVersion = newProperty(0, "-", null);

  /**
   * No constructor sets this, so it reads "-" unless set afterwards.
   */
  public String getFirmwareVersion() { return getString(firmwareVersion); }
  public void setFirmwareVersion(String val) { setString(firmwareVersion, val, null); }  
    
  ////////////////////////////////////////////////////////////////
  // system91 Property
  ////////////////////////////////////////////////////////////////

  public static final Property system91 = newProperty(0, false, null);

  /**
   * True when the device answered the S91 read, and false when it was found by the N2O identify
   * probe.
   */
  public boolean getSystem91() { return getBoolean(system91); }
  public void setSystem91(boolean val) { setBoolean(system91, val, null); }
  
  ////////////////////////////////////////////////////////////////
  // Constructors
  ////////////////////////////////////////////////////////////////
  
  /** 
   * Null ctor 
   */
  public BJciN2DiscoveryDevice()
  {
  }

  /**
   * Construct from address and control code.
   */
  public BJciN2DiscoveryDevice(int address, int devCode, boolean s91)
  {
    setAddress(address);
    setDeviceCode(devCode);
    // This uses the constructor arguments rather than the stored properties, so the order of these
    // setters does not change the result.
    setControllerType(BJciN2Device.getControllerType(devCode, s91));
    setSystem91(s91);
    
    // Every constructed row prints here, so a full scan writes one line per found device to
    // standard output.
    System.out.println("Discover Device, ID: " + address + ", code = " + 
                        TextUtil.byteToHexString(devCode));
  }
  
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /**
   * Sys.loadType binds this class to its framework Type, which getType returns.
   */
  public static final Type TYPE  = Sys.loadType(BJciN2DiscoveryDevice.class);
}
