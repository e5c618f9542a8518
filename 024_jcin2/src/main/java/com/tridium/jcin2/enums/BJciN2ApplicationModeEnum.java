/*
 * Frozen Niagara enumeration of five application modes (auto, off, heat, cool, fanOnly), with
 * ordinals 0 to 4 and auto as the default. Instances are shared singletons, obtained from the
 * constants or through make by ordinal or tag.
 */
package com.tridium.jcin2.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
  The application mode enumeration.
  
 */
public final class BJciN2ApplicationModeEnum extends BFrozenEnum
{
  public static final int AUTO = 0;
  public static final int OFF = 1;
  public static final int HEAT = 2;
  public static final int COOL = 3;
  public static final int FAN_ONLY = 4;

  /**
   * The int constants supply the ordinals, so the order of these declarations does not change the
   * mapping.
   */
  public static final BJciN2ApplicationModeEnum auto = new BJciN2ApplicationModeEnum(AUTO);
  public static final BJciN2ApplicationModeEnum off = new BJciN2ApplicationModeEnum(OFF);
  public static final BJciN2ApplicationModeEnum heat = new BJciN2ApplicationModeEnum(HEAT);
  public static final BJciN2ApplicationModeEnum cool = new BJciN2ApplicationModeEnum(COOL);
  public static final BJciN2ApplicationModeEnum fanOnly = new BJciN2ApplicationModeEnum(FAN_ONLY);
  
  public static final Type TYPE = Sys.loadType(BJciN2ApplicationModeEnum.class);

  public final Type getType() { return TYPE; }

  /**
   * DEFAULT must follow auto, because static fields initialize in textual order and an earlier
   * reference would see null.
   */
  public static final BJciN2ApplicationModeEnum DEFAULT = auto;
  public static final BJciN2ApplicationModeEnum make(int ordinal)
  {
    // Looks up the instance through the range held by DEFAULT; for example, make(4) gives fanOnly.
    return (BJciN2ApplicationModeEnum)DEFAULT.getRange().get(ordinal, false);
  }

  public static final BJciN2ApplicationModeEnum make(String tag)
  {
    // Finds the instance with the given tag in the same range.
    return (BJciN2ApplicationModeEnum)DEFAULT.getRange().get(tag);
  }

  private BJciN2ApplicationModeEnum(int ordinal)
  {
    super(ordinal);
  }
}
