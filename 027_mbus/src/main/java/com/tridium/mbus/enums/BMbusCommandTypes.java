package com.tridium.mbus.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * What a meter command sends after its command bytes: nothing, the current date and time, the
 * current date, or the command's preset date and time.
 */
public final class BMbusCommandTypes
  extends BFrozenEnum
{
  public static final BMbusCommandTypes none = new BMbusCommandTypes(0);
  public static final BMbusCommandTypes currentDateAndTime = new BMbusCommandTypes(1);
  public static final BMbusCommandTypes currentDate = new BMbusCommandTypes(2);
  public static final BMbusCommandTypes commandWithPresetDateAndTime = new BMbusCommandTypes(3);

  private BMbusCommandTypes(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusCommandTypes.class);
}
