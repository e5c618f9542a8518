/*
 * Holds the start and stop addresses for a device scan as two int properties. Both default to 1
 * and 255, and their facets limit each one to 1..255.
 */
package com.tridium.jcin2.job;

import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * DeviceDiscoveryConfig defines start and stop addresses for 
 * network discovery.
 */
public class BDeviceDiscoveryConfig
  extends BStruct
{  
  ////////////////////////////////////////////////////////////////
  // startAddress Property
  ////////////////////////////////////////////////////////////////
  public static final Property startAddress = newProperty(0, 1, BFacets.makeInt(1, 255));

  /**
   * Reads the stored property value. The setter writes with a null context, and nothing here keeps
   * the start at or below the stop.
   */
  public int getStartAddress() { return getInt(startAddress); }
  public void setStartAddress(int val) { setInt(startAddress, val, null); }
  
  ////////////////////////////////////////////////////////////////
  // stopAddress Property
  ////////////////////////////////////////////////////////////////
  public static final Property stopAddress = newProperty(0, 255, BFacets.makeInt(1, 255));

  /**
   * Nothing checks stop against start. The discovery job's run returns without scanning when its
   * start is greater than its stop.
   */
  public int getStopAddress() { return getInt(stopAddress); }
  public void setStopAddress(int val) { setInt(stopAddress, val, null); }

  //////////////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  /**
   * Registered through Sys.loadType and returned by getType, so the framework resolves this struct
   * to this class.
   */
  public static final Type TYPE = Sys.loadType(BDeviceDiscoveryConfig.class);
  
}
