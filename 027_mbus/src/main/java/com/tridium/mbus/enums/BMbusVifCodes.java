package com.tridium.mbus.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The VIF written before a proxy's value: the ordinal is the VIF byte (date type G, date and
 * time type F).
 */
public final class BMbusVifCodes
  extends BFrozenEnum
{
  public static final BMbusVifCodes none = new BMbusVifCodes(0);
  public static final BMbusVifCodes date = new BMbusVifCodes(0x6C);
  public static final BMbusVifCodes dateAndTime = new BMbusVifCodes(0x6D);

  private BMbusVifCodes(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusVifCodes.class);
}
