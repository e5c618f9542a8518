/*
 * Frozen Niagara enumeration of four fan arrangements (noFan, seriesFan, parallelFan,
 * parallelFlowFan), with ordinals 0 to 3 and noFan as the default. make returns the shared
 * instance for an ordinal or a tag.
 */
package com.tridium.jcin2.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
  The fan type enumeration.
  
 */
public final class BJciN2FanTypeEnum extends BFrozenEnum
{
  public static final int NO_FAN = 0;
  public static final int SERIES_FAN = 1;
  public static final int PARALLEL_FAN = 2;
  public static final int PARALLEL_FLOW_FAN = 3;

  /**
   * Each instance carries its matching constant as the ordinal, and these form the frozen range.
   */
  public static final BJciN2FanTypeEnum noFan = new BJciN2FanTypeEnum(NO_FAN);
  public static final BJciN2FanTypeEnum seriesFan = new BJciN2FanTypeEnum(SERIES_FAN);
  public static final BJciN2FanTypeEnum parallelFan = new BJciN2FanTypeEnum(PARALLEL_FAN);
  public static final BJciN2FanTypeEnum parallelFlowFan = new BJciN2FanTypeEnum(PARALLEL_FLOW_FAN);
  
  public static final Type TYPE = Sys.loadType(BJciN2FanTypeEnum.class);

  public final Type getType() { return TYPE; }

  /**
   * Must follow noFan so that static initialization assigns a non-null instance.
   */
  public static final BJciN2FanTypeEnum DEFAULT = noFan;
  public static final BJciN2FanTypeEnum make(int ordinal)
  {
    // Resolves through the range of DEFAULT; make(1) returns seriesFan.
    return (BJciN2FanTypeEnum)DEFAULT.getRange().get(ordinal, false);
  }

  public static final BJciN2FanTypeEnum make(String tag)
  {
    // Tag lookup in the same range.
    return (BJciN2FanTypeEnum)DEFAULT.getRange().get(tag);
  }

  private BJciN2FanTypeEnum(int ordinal)
  {
    super(ordinal);
  }
}
