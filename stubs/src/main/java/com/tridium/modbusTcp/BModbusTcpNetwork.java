// Stand-in for the host Modbus TCP driver's network: a device network of Modbus TCP devices; no Modbus stack is run.
package com.tridium.modbusTcp;

import javax.baja.driver.BDeviceFolder;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BModbusTcpNetwork
  extends BDeviceNetwork
{
  public Type getDeviceType() { return BModbusTcpDevice.TYPE; }
  public Type getDeviceFolderType() { return BDeviceFolder.TYPE; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModbusTcpNetwork.class);
}
