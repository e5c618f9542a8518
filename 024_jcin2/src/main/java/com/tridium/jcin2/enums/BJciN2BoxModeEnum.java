/*
 * Frozen Niagara enumeration of eight box operating modes, from shutdownClosed (0) to heating (7),
 * with shutdownClosed as the default. The instances are singletons reached through the constants
 * or through make by ordinal or tag.
 */
package com.tridium.jcin2.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
  The box mode enumeration.
  
 */
public final class BJciN2BoxModeEnum extends BFrozenEnum
{
  /**
   * The ordinal layout is its own: SHUTDOWN_CLOSED is 0 here but 5 in BJciN2BoxInputModeEnum, so
   * the two enums are not interchangeable by number.
   */
  public static final int SHUTDOWN_CLOSED = 0;
  public static final int SHUTDOWN_OPEN = 1;
  public static final int WARMUP = 2;
  public static final int WATER_SYSTEM_FLUSH = 3;
  public static final int LOW_LIMIT = 4;
  public static final int SATISFIED = 5;
  public static final int COOLING = 6;
  public static final int HEATING = 7;

  /**
   * The range is built from these instances, each carrying its constant as the ordinal.
   */
  public static final BJciN2BoxModeEnum shutdownClosed = new BJciN2BoxModeEnum(SHUTDOWN_CLOSED);
  public static final BJciN2BoxModeEnum shutdownOpen = new BJciN2BoxModeEnum(SHUTDOWN_OPEN);
  public static final BJciN2BoxModeEnum warmup = new BJciN2BoxModeEnum(WARMUP);
  public static final BJciN2BoxModeEnum waterSystemFlush = new BJciN2BoxModeEnum(WATER_SYSTEM_FLUSH);
  public static final BJciN2BoxModeEnum lowLimit = new BJciN2BoxModeEnum(LOW_LIMIT);
  public static final BJciN2BoxModeEnum satisfied = new BJciN2BoxModeEnum(SATISFIED);
  public static final BJciN2BoxModeEnum cooling = new BJciN2BoxModeEnum(COOLING);
  public static final BJciN2BoxModeEnum heating = new BJciN2BoxModeEnum(HEATING);
  
  public static final Type TYPE = Sys.loadType(BJciN2BoxModeEnum.class);

  public final Type getType() { return TYPE; }

  /**
   * DEFAULT follows shutdownClosed in the source, so static initialization order gives it a
   * non-null value.
   */
  public static final BJciN2BoxModeEnum DEFAULT = shutdownClosed;
  public static final BJciN2BoxModeEnum make(int ordinal)
  {
    // For example, make(6) returns cooling, looked up through the range of DEFAULT.
    return (BJciN2BoxModeEnum)DEFAULT.getRange().get(ordinal, false);
  }

  public static final BJciN2BoxModeEnum make(String tag)
  {
    // Tag lookup in the same range.
    return (BJciN2BoxModeEnum)DEFAULT.getRange().get(tag);
  }

  private BJciN2BoxModeEnum(int ordinal)
  {
    super(ordinal);
  }
}
