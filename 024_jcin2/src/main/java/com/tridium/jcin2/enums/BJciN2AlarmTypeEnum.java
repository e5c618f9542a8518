/*
 * Frozen Niagara enumeration of four alarm types, with ordinals 0 to 3 and invalid as the default.
 * Callers get the shared instances from the constants or through make by ordinal or tag.
 */
package com.tridium.jcin2.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
  The alarm type status enumeration.
  
 */
public final class BJciN2AlarmTypeEnum extends BFrozenEnum
{
  public static final int INVALID = 0;
  public static final int CONDENSATION = 1;
  public static final int GENERAL_ALARM = 2;
  public static final int COMPRESSOR_CUTOUT = 3;

  /**
   * Each instance takes the matching int constant as its ordinal, and the frozen enum range is
   * built from these instances.
   */
  public static final BJciN2AlarmTypeEnum invalid = new BJciN2AlarmTypeEnum(INVALID);
  public static final BJciN2AlarmTypeEnum condensation = new BJciN2AlarmTypeEnum(CONDENSATION);
  public static final BJciN2AlarmTypeEnum generalAlarm = new BJciN2AlarmTypeEnum(GENERAL_ALARM);
  public static final BJciN2AlarmTypeEnum compressorCutout = new BJciN2AlarmTypeEnum(COMPRESSOR_CUTOUT);
  
  public static final Type TYPE = Sys.loadType(BJciN2AlarmTypeEnum.class);

  public final Type getType() { return TYPE; }

  /**
   * DEFAULT is declared after invalid, so it is assigned an already-initialized instance; Java
   * runs static initializers in textual order.
   */
  public static final BJciN2AlarmTypeEnum DEFAULT = invalid;
  public static final BJciN2AlarmTypeEnum make(int ordinal)
  {
    // Resolves the ordinal against the range reached through DEFAULT, so make(3) returns
    // compressorCutout.
    return (BJciN2AlarmTypeEnum)DEFAULT.getRange().get(ordinal, false);
  }

  public static final BJciN2AlarmTypeEnum make(String tag)
  {
    // Looks up by tag in the same range.
    return (BJciN2AlarmTypeEnum)DEFAULT.getRange().get(tag);
  }

  private BJciN2AlarmTypeEnum(int ordinal)
  {
    super(ordinal);
  }
}
