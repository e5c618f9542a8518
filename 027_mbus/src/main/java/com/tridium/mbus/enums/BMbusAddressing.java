package com.tridium.mbus.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * How a meter is addressed: by its primary address, by its secondary address, or by its
 * secondary address with the fabrication number.
 */
public final class BMbusAddressing
  extends BFrozenEnum
{
  public static final BMbusAddressing primary = new BMbusAddressing(0);
  public static final BMbusAddressing secondary = new BMbusAddressing(1);
  public static final BMbusAddressing secondaryExtended = new BMbusAddressing(2);

  private BMbusAddressing(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusAddressing.class);
}
