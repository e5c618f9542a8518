package com.tridium.mbus.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The function field of a DIF (bits 4 and 5): the ordinal is the field's value.
 */
public final class BMbusFunction
  extends BFrozenEnum
{
  public static final BMbusFunction instantaneous = new BMbusFunction(0);
  public static final BMbusFunction maximum = new BMbusFunction(1);
  public static final BMbusFunction minimum = new BMbusFunction(2);
  public static final BMbusFunction duringError = new BMbusFunction(3);

  public static BMbusFunction make(int ordinal) { return (BMbusFunction)instantaneous.getRange().get(ordinal); }

  private BMbusFunction(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusFunction.class);
}
