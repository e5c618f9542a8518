// Stand-in for the host Modbus serial (async) driver's device: a device at a Modbus address.
package com.tridium.modbusAsync;

import javax.baja.driver.BDevice;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BModbusAsyncDevice
  extends BDevice
{
  public static final Property deviceAddress = newProperty(0, 1, null);

  public int getDeviceAddress() { return getInt(deviceAddress); }
  public void setDeviceAddress(int v) { setInt(deviceAddress, v, null); }

  public Type getNetworkType() { return BModbusAsyncNetwork.TYPE; }

  /** No Modbus stack runs here, so the device never answers. */
  public void doPing() { pingFail("no Modbus communication"); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModbusAsyncDevice.class);
}
