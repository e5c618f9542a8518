package com.tridium.mbus.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Test mode of a network: inactive reads the bus; oneShot decodes the network's test string
 * once instead of the bus, continuous every time.
 */
public final class BMbusTestControl
  extends BFrozenEnum
{
  public static final BMbusTestControl inactive = new BMbusTestControl(0);
  public static final BMbusTestControl oneShot = new BMbusTestControl(1);
  public static final BMbusTestControl continuous = new BMbusTestControl(2);

  private BMbusTestControl(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusTestControl.class);
}
