package com.tridium.mbus.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Whether a meter command switches the meter into its readout mode.
 */
public final class BMbusModeChange
  extends BFrozenEnum
{
  public static final BMbusModeChange capable = new BMbusModeChange(0);
  public static final BMbusModeChange incapable = new BMbusModeChange(1);

  private BMbusModeChange(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusModeChange.class);
}
