/*
 * Frozen Niagara enumeration of eight box input modes, from auto (0) to testAndBalance (7), with
 * auto as the default. The int constants are the ordinals, and make maps an ordinal or a tag back
 * to the shared instance.
 */
package com.tridium.jcin2.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
  The box input mode enumeration.
  
 */
public final class BJciN2BoxInputModeEnum extends BFrozenEnum
{
  /**
   * The ordinals here differ from BJciN2BoxModeEnum for similarly named modes, for example WARMUP
   * is 1 here and 2 there, so values must not be converted between the two enums by ordinal.
   */
  public static final int AUTO = 0;
  public static final int WARMUP = 1;
  public static final int WATER_SYSTEM_FLUSH = 2;
  public static final int AUTO_CALIBRATION = 3;
  public static final int SHUTDOWN_OPEN = 4;
  public static final int SHUTDOWN_CLOSED = 5;
  public static final int LOW_LIMIT = 6;
  public static final int TEST_AND_BALANCE = 7;

  /**
   * Each instance is built once with its constant as the ordinal; these objects form the frozen
   * range.
   */
  public static final BJciN2BoxInputModeEnum auto = new BJciN2BoxInputModeEnum(AUTO);
  public static final BJciN2BoxInputModeEnum warmup = new BJciN2BoxInputModeEnum(WARMUP);
  public static final BJciN2BoxInputModeEnum waterSystemFlush = new BJciN2BoxInputModeEnum(WATER_SYSTEM_FLUSH);
  public static final BJciN2BoxInputModeEnum autoCalibration = new BJciN2BoxInputModeEnum(AUTO_CALIBRATION);
  public static final BJciN2BoxInputModeEnum shutdownOpen = new BJciN2BoxInputModeEnum(SHUTDOWN_OPEN);
  public static final BJciN2BoxInputModeEnum shutdownClosed = new BJciN2BoxInputModeEnum(SHUTDOWN_CLOSED);
  public static final BJciN2BoxInputModeEnum lowLimit = new BJciN2BoxInputModeEnum(LOW_LIMIT);
  public static final BJciN2BoxInputModeEnum testAndBalance = new BJciN2BoxInputModeEnum(TEST_AND_BALANCE);
  
  public static final Type TYPE = Sys.loadType(BJciN2BoxInputModeEnum.class);

  public final Type getType() { return TYPE; }

  /**
   * DEFAULT is declared after auto so that it receives an initialized instance rather than null.
   */
  public static final BJciN2BoxInputModeEnum DEFAULT = auto;
  public static final BJciN2BoxInputModeEnum make(int ordinal)
  {
    // Resolves the ordinal through the range reached from DEFAULT; for example, make(5) returns
    // shutdownClosed.
    return (BJciN2BoxInputModeEnum)DEFAULT.getRange().get(ordinal, false);
  }

  public static final BJciN2BoxInputModeEnum make(String tag)
  {
    // Resolves a tag to its instance in the same range.
    return (BJciN2BoxInputModeEnum)DEFAULT.getRange().get(tag);
  }

  private BJciN2BoxInputModeEnum(int ordinal)
  {
    super(ordinal);
  }
}
