/*
 * Point device extension that ties Mbus points to their device. It casts the generic network and
 * device accessors to the Mbus types and reports the device, point folder and proxy extension
 * types the framework should create.
 */
package com.tridium.mbus.point;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;

import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BMbusPointDeviceExt
 *
 */
public final class BMbusPointDeviceExt
    extends BPointDeviceExt
{

////////////////////////////////////////////////////////////////
// Type info
////////////////////////////////////////////////////////////////

  public final Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType( BMbusPointDeviceExt.class );

////////////////////////////////////////////////////////////////
// Abstract method implementations
////////////////////////////////////////////////////////////////

  public final BAbstractMbusNetwork getMbusNetwork() { return (BAbstractMbusNetwork)getNetwork(); }
  /**
   * The cast throws ClassCastException if the owning device is not a BMbusDevice.
   */
  public final BMbusDevice getMbusDevice() { return (BMbusDevice)getDevice(); }
  public final Type getDeviceType() { return BMbusDevice.TYPE; }
  public final Type getPointFolderType() { return BMbusPointFolder.TYPE; }
  public final Type getProxyExtType() { return BMbusProxyExt.TYPE; }
  
}
