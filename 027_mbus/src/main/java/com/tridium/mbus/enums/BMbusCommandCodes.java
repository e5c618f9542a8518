package com.tridium.mbus.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * How a value is coded for a meter. Up to 14 the ordinal is the DIF's data field code and is
 * sent as the DIF; above that the value is sent alone: ASCII, a date (type G), a date and time
 * (type F), or a time of day.
 */
public final class BMbusCommandCodes
  extends BFrozenEnum
{
  public static final BMbusCommandCodes none = new BMbusCommandCodes(0);
  public static final BMbusCommandCodes mbus_integer8bit = new BMbusCommandCodes(1);
  public static final BMbusCommandCodes mbus_integer16bit = new BMbusCommandCodes(2);
  public static final BMbusCommandCodes mbus_integer24bit = new BMbusCommandCodes(3);
  public static final BMbusCommandCodes mbus_integer32bit = new BMbusCommandCodes(4);
  public static final BMbusCommandCodes mbus_real32bit = new BMbusCommandCodes(5);
  public static final BMbusCommandCodes mbus_integer48bit = new BMbusCommandCodes(6);
  public static final BMbusCommandCodes mbus_integer64bit = new BMbusCommandCodes(7);
  public static final BMbusCommandCodes mbus_bcd2digit = new BMbusCommandCodes(9);
  public static final BMbusCommandCodes mbus_bcd4digit = new BMbusCommandCodes(10);
  public static final BMbusCommandCodes mbus_bcd6digit = new BMbusCommandCodes(11);
  public static final BMbusCommandCodes mbus_bcd8digit = new BMbusCommandCodes(12);
  public static final BMbusCommandCodes mbus_bcd12digit = new BMbusCommandCodes(14);
  public static final BMbusCommandCodes mbus_string = new BMbusCommandCodes(32);
  public static final BMbusCommandCodes cp_16date = new BMbusCommandCodes(33);
  public static final BMbusCommandCodes cp_32date = new BMbusCommandCodes(35);
  public static final BMbusCommandCodes timeOfDay = new BMbusCommandCodes(36);

  private BMbusCommandCodes(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusCommandCodes.class);
}
