// Stand-in for the host SNMP driver's network: a device network the station holds; no protocol is run.
package com.tridium.snmp;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceFolder;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSnmpNetwork
  extends BDeviceNetwork
{
  public Type getDeviceType() { return BDevice.TYPE; }
  public Type getDeviceFolderType() { return BDeviceFolder.TYPE; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSnmpNetwork.class);
}
