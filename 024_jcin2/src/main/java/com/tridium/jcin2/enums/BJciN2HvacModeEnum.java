/*
 * Frozen Niagara enumeration of four HVAC modes (occupied, unoccupied, startup, shutdown), with
 * ordinals 0 to 3 and occupied as the default. The singletons are reached through the constants or
 * through make by ordinal or tag.
 */
package com.tridium.jcin2.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
  The HVAC mode enumeration.
  
 */
public final class BJciN2HvacModeEnum extends BFrozenEnum
{
  public static final int OCCUPIED = 0;
  public static final int UNOCCUPIED = 1;
  public static final int STARTUP = 2;
  public static final int SHUTDOWN = 3;

  /**
   * Each instance takes its constant as the ordinal, and together they form the enum range.
   */
  public static final BJciN2HvacModeEnum occupied = new BJciN2HvacModeEnum(OCCUPIED);
  public static final BJciN2HvacModeEnum unoccupied = new BJciN2HvacModeEnum(UNOCCUPIED);
  public static final BJciN2HvacModeEnum startup = new BJciN2HvacModeEnum(STARTUP);
  public static final BJciN2HvacModeEnum shutdown = new BJciN2HvacModeEnum(SHUTDOWN);
  
  public static final Type TYPE = Sys.loadType(BJciN2HvacModeEnum.class);

  public final Type getType() { return TYPE; }

  /**
   * Declared after occupied, since static fields initialize in textual order.
   */
  public static final BJciN2HvacModeEnum DEFAULT = occupied;
  public static final BJciN2HvacModeEnum make(int ordinal)
  {
    // Looks up through the range of DEFAULT; make(2) returns startup.
    return (BJciN2HvacModeEnum)DEFAULT.getRange().get(ordinal, false);
  }

  public static final BJciN2HvacModeEnum make(String tag)
  {
    // Resolves a tag in the same range.
    return (BJciN2HvacModeEnum)DEFAULT.getRange().get(tag);
  }

  private BJciN2HvacModeEnum(int ordinal)
  {
    super(ordinal);
  }
}
