/*
 * Names BJciN2BDevice as the device type and BJciN2BProxyExt as the proxy ext type for the points
 * this device ext holds.
 */
package com.tridium.jcin2.point;

import com.tridium.jcin2.BJciN2BDevice;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BJciN2BPointDeviceExt
  extends BJciN2PointDeviceExt
{
  public Type getDeviceType() { return BJciN2BDevice.TYPE; }

  public Type getProxyExtType() { return BJciN2BProxyExt.TYPE; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJciN2BPointDeviceExt.class);
}
