package com.tridium.mbus.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The kind of an application reset (SND_UD, CI 0x50): the ordinal is the high nibble of the
 * reset's data byte.
 */
public final class BMbusAppReset
  extends BFrozenEnum
{
  public static final BMbusAppReset all = new BMbusAppReset(0);
  public static final BMbusAppReset userData = new BMbusAppReset(0x10);
  public static final BMbusAppReset simpleBilling = new BMbusAppReset(0x20);
  public static final BMbusAppReset enhancedBilling = new BMbusAppReset(0x30);
  public static final BMbusAppReset multiTariffBilling = new BMbusAppReset(0x40);
  public static final BMbusAppReset instantaneousValues = new BMbusAppReset(0x50);
  public static final BMbusAppReset loadManagement = new BMbusAppReset(0x60);
  public static final BMbusAppReset installation = new BMbusAppReset(0x80);
  public static final BMbusAppReset testing = new BMbusAppReset(0x90);
  public static final BMbusAppReset calibration = new BMbusAppReset(0xA0);
  public static final BMbusAppReset manufacturing = new BMbusAppReset(0xB0);
  public static final BMbusAppReset development = new BMbusAppReset(0xC0);
  public static final BMbusAppReset selftest = new BMbusAppReset(0xD0);

  private BMbusAppReset(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusAppReset.class);
}
