package com.tridium.mbus.jobs;

import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.enums.BMbusBaudRate;

import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BMbusAssignBaudRateData is the argument of the assign baud rate job: the rate to give and the
 * ords of the devices to give it to.
 */
public final class BMbusAssignBaudRateData
  extends BStruct
{
// Property "demanded"
  public static final Property demanded = newProperty(0, BMbusBaudRate.baud300, null);
  public final BMbusBaudRate getDemanded() { return (BMbusBaudRate)get(demanded); }
  public final void setDemanded(BMbusBaudRate v) { set(demanded, v, null); }
// Property "deviceOrds"
  public static final Property deviceOrds = newProperty(0, BOrdList.NULL, null);
  public final BOrdList getDeviceOrds() { return (BOrdList)get(deviceOrds); }
  public final void setDeviceOrds(BOrdList v) { set(deviceOrds, v, null); }
// Type
  public final Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusAssignBaudRateData.class);

  public BMbusAssignBaudRateData() {}

  public BMbusAssignBaudRateData(BMbusBaudRate demanded, BMbusDevice[] devices)
  {
    BOrd[] ords = new BOrd[devices.length];
    for (int i = 0; i < ords.length; i++) ords[i] = devices[i].getSlotPathOrd();
    setDemanded(demanded);
    setDeviceOrds(BOrdList.make(ords));
  }
}
