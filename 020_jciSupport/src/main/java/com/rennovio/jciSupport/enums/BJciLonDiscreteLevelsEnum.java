/*
 * Defines a fixed Niagara enum of five discrete levels and a -1 null entry; each ordinal maps to
 * one shared instance, which the make methods find again by ordinal or tag.
 */
package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Menu of the discrete LON NV: OFF, LOW, MED, HIGH, ON
 */
public final class BJciLonDiscreteLevelsEnum extends BFrozenEnum {

  /*-  class meta info -*/
  public static final int ST_OFF  = 0;
  public static final int ST_LOW  = 1;
  public static final int ST_MED  = 2;
  public static final int ST_HIGH = 3;
  public static final int ST_ON   = 4;
  /**
   * ST_NUL is -1, apart from the contiguous 0 to 4 ordinals of the levels.
   */
  public static final int ST_NUL  = -1;

  /**
   * Each constant wraps its ST_ ordinal; the private constructor keeps these six as the only
   * instances.
   */
  public static final BJciLonDiscreteLevelsEnum stOff = new BJciLonDiscreteLevelsEnum(ST_OFF);
  public static final BJciLonDiscreteLevelsEnum stLow = new BJciLonDiscreteLevelsEnum(ST_LOW);
  public static final BJciLonDiscreteLevelsEnum stMed = new BJciLonDiscreteLevelsEnum(ST_MED);
  public static final BJciLonDiscreteLevelsEnum stHigh = new BJciLonDiscreteLevelsEnum(ST_HIGH);
  public static final BJciLonDiscreteLevelsEnum stOn = new BJciLonDiscreteLevelsEnum(ST_ON);
  public static final BJciLonDiscreteLevelsEnum stNul = new BJciLonDiscreteLevelsEnum(ST_NUL);

  /**
   * Type for BJciLonDiscreteLevelsEnum.
   */
  public final Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJciLonDiscreteLevelsEnum.class);

  /** Factory method with ordinal. */
  public static final BJciLonDiscreteLevelsEnum make(int ordinal)
  {
    // stOff is only a handle to the range shared by the type, so the lookup by ordinal returns one
    // of the constants above.
    return (BJciLonDiscreteLevelsEnum)stOff.getRange().get(ordinal, false);
  }

  /** Factory method with tag. */
  public static final BJciLonDiscreteLevelsEnum make(String tag)
  {
    return (BJciLonDiscreteLevelsEnum)stOff.getRange().get(tag);
  }

  /**
   * Default value is stOff.
   */
  public static final BJciLonDiscreteLevelsEnum DEFAULT = stOff;

  private BJciLonDiscreteLevelsEnum(int ordinal) { super(ordinal); }

}
