/*
 * Ties N2O points to their device: getDeviceType names BJciN2ODevice as the device type this
 * extension serves, and getProxyExtType names BJciN2OProxyExt as the proxy extension type for its
 * points.
 */
package com.tridium.jcin2.point;

import com.tridium.jcin2.BJciN2ODevice;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Point device extension for BJciN2ODevice.
 */
public class BJciN2OPointDeviceExt extends BJciN2PointDeviceExt
{

////////////////////////////////////////////////////////////////
// TYPE
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BJciN2OPointDeviceExt.class);

  public Type getType()
  {
    return TYPE;
  }

////////////////////////////////////////////////////////////////
// Abstract
////////////////////////////////////////////////////////////////

  public Type getDeviceType() { return BJciN2ODevice.TYPE; }

  /**
   * The numeric and enum proxy extensions in this package both extend this type.
   */
  public Type getProxyExtType() { return BJciN2OProxyExt.TYPE; }
}
