package com.tridium.mbus;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BMbusNetwork runs Network communication over a serial port and an M-Bus level converter.
 */
public final class BMbusNetwork
  extends BAbstractMbusNetwork
{
  public final Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusNetwork.class);

  protected final String getLicenseConnectTypeName() { return "serial"; }
}
