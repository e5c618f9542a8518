// Stand-in for the host Modbus TCP driver's device: a device at a Modbus address behind an IP address and port.
package com.tridium.modbusTcp;

import javax.baja.driver.BDevice;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BModbusTcpDevice
  extends BDevice
{
  public static final Property deviceAddress = newProperty(0, 1, null);
  public static final Property ipAddress = newProperty(0, "", null);
  public static final Property port = newProperty(0, 502, null);

  public int getDeviceAddress() { return getInt(deviceAddress); }
  public void setDeviceAddress(int v) { setInt(deviceAddress, v, null); }
  public String getIpAddress() { return getString(ipAddress); }
  public void setIpAddress(String v) { setString(ipAddress, v, null); }
  public int getPort() { return getInt(port); }
  public void setPort(int v) { setInt(port, v, null); }

  public Type getNetworkType() { return BModbusTcpNetwork.TYPE; }

  /** No Modbus stack runs here, so the device never answers. */
  public void doPing() { pingFail("no Modbus communication"); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModbusTcpDevice.class);
}
