/*
 * Frozen Niagara enumeration of five fan equipment kinds, from noFan (0) to variableSpeed (4),
 * with noFan as the default. Callers use the shared instances directly or get them through make by
 * ordinal or tag.
 */
package com.tridium.jcin2.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
  The fan equipment enumeration.
  
 */
public final class BJciN2FanEquipmentEnum extends BFrozenEnum
{
  /**
   * The values 1 to 3 equal the number of fixed speeds, and 0 means no fan.
   */
  public static final int NO_FAN = 0;
  public static final int SINGLE_SPEED = 1;
  public static final int TWO_SPEED = 2;
  public static final int THREE_SPEED = 3;
  public static final int VARIABLE_SPEED = 4;

  /**
   * Each instance is built with its constant as the ordinal, and these objects make up the range.
   */
  public static final BJciN2FanEquipmentEnum noFan = new BJciN2FanEquipmentEnum(NO_FAN);
  public static final BJciN2FanEquipmentEnum singleSpeed = new BJciN2FanEquipmentEnum(SINGLE_SPEED);
  public static final BJciN2FanEquipmentEnum twoSpeed = new BJciN2FanEquipmentEnum(TWO_SPEED);
  public static final BJciN2FanEquipmentEnum threeSpeed = new BJciN2FanEquipmentEnum(THREE_SPEED);
  public static final BJciN2FanEquipmentEnum variableSpeed = new BJciN2FanEquipmentEnum(VARIABLE_SPEED);
  
  public static final Type TYPE = Sys.loadType(BJciN2FanEquipmentEnum.class);

  public final Type getType() { return TYPE; }

  /**
   * Declared after noFan, because static fields initialize in textual order.
   */
  public static final BJciN2FanEquipmentEnum DEFAULT = noFan;
  public static final BJciN2FanEquipmentEnum make(int ordinal)
  {
    // Looks up the ordinal in the range held by DEFAULT; make(2) returns twoSpeed.
    return (BJciN2FanEquipmentEnum)DEFAULT.getRange().get(ordinal, false);
  }

  public static final BJciN2FanEquipmentEnum make(String tag)
  {
    // Resolves a tag in the same range.
    return (BJciN2FanEquipmentEnum)DEFAULT.getRange().get(tag);
  }

  private BJciN2FanEquipmentEnum(int ordinal)
  {
    super(ordinal);
  }
}
