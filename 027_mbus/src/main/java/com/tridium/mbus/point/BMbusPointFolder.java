/*
 * Point folder for Mbus points that returns its network and device as Mbus types. It accepts only
 * a BMbusPointDeviceExt as parent, and that extension in turn reports this type as its folder
 * type.
 */
package com.tridium.mbus.point;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;

import javax.baja.driver.point.BPointFolder;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BMbusPointFolder
 *
 *
 */
public final class BMbusPointFolder
    extends BPointFolder
{

  ////////////////////////////////////////////////////////////////
  // Type info
  ////////////////////////////////////////////////////////////////

  public final Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType( BMbusPointFolder.class );

  ////////////////////////////////////////////////////////////////
  // Implementation Methods
  ////////////////////////////////////////////////////////////////

  public final BAbstractMbusNetwork getMbusNetwork() { return (BAbstractMbusNetwork)getNetwork(); }
  /**
   * The cast throws ClassCastException if the resolved device is not a BMbusDevice.
   */
  public final BMbusDevice getMbusDevice() { return (BMbusDevice)getDevice(); }

  ////////////////////////////////////////////////////////////////
  // Naviation
  ////////////////////////////////////////////////////////////////

  public final boolean isParentLegal( BComponent c ) { return ( c instanceof BMbusPointDeviceExt ); }
  
}
