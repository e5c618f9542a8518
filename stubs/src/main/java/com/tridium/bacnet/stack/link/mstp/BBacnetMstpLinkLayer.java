// Stand-in for the host BACnet stack's MS/TP link layer: the serial port and baud rate of an MS/TP port; no frames are sent.
package com.tridium.bacnet.stack.link.mstp;

import com.tridium.bacnet.enums.BBacnetMstpBaudRate;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetMstpLinkLayer
  extends BComponent
{
  public static final Property portName = newProperty(0, "", null);
  public static final Property baudRate = newProperty(0, BBacnetMstpBaudRate.DEFAULT, null);

  public String getPortName() { return getString(portName); }
  public void setPortName(String v) { setString(portName, v, null); }
  public BBacnetMstpBaudRate getBaudRate() { return (BBacnetMstpBaudRate)get(baudRate); }
  public void setBaudRate(BBacnetMstpBaudRate v) { set(baudRate, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetMstpLinkLayer.class);
}
