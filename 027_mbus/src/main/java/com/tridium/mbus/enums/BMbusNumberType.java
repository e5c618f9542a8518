package com.tridium.mbus.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The kind of value a data record holds.
 */
public final class BMbusNumberType
  extends BFrozenEnum
{
  public static final BMbusNumberType notKnown = new BMbusNumberType(0);
  public static final BMbusNumberType numericIp = new BMbusNumberType(1);
  public static final BMbusNumberType booleanIp = new BMbusNumberType(2);
  public static final BMbusNumberType enumIp = new BMbusNumberType(3);
  public static final BMbusNumberType stringIp = new BMbusNumberType(4);
  public static final BMbusNumberType dateIp = new BMbusNumberType(5);

  private BMbusNumberType(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusNumberType.class);
}
