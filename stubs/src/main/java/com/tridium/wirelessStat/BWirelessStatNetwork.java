// Stand-in for the host wireless thermostat driver's network: a device network the station holds; no protocol is run.
package com.tridium.wirelessStat;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceFolder;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWirelessStatNetwork
  extends BDeviceNetwork
{
  public Type getDeviceType() { return BDevice.TYPE; }
  public Type getDeviceFolderType() { return BDeviceFolder.TYPE; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWirelessStatNetwork.class);
}
