package com.tridium.mbus.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The fixed data header a meter's RSP_UD carries: as the CI field of the reply says, none, the
 * 4 byte header, the 12 byte header, or the 12 byte header of mode 2 (high byte first).
 */
public final class BMbusHeaderTypes
  extends BFrozenEnum
{
  public static final BMbusHeaderTypes asMessage = new BMbusHeaderTypes(0);
  public static final BMbusHeaderTypes zeroLength = new BMbusHeaderTypes(1);
  public static final BMbusHeaderTypes byte4 = new BMbusHeaderTypes(2);
  public static final BMbusHeaderTypes byte12 = new BMbusHeaderTypes(3);
  public static final BMbusHeaderTypes byte12Mode2 = new BMbusHeaderTypes(4);

  private BMbusHeaderTypes(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusHeaderTypes.class);
}
