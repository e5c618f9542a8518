/*
 * Defines a fixed four-value Baja enum with ordinals 0, 1, 2 and -1, defaulting to calGreg at
 * ordinal 0. Both make methods resolve through the range of calGreg and return one of the shared
 * constants, since the private constructor allows no others.
 */
package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BJciLonCalendarTypeEnum extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final int CAL_GREG = 0;
  public static final int CAL_JUL = 1;
  public static final int CAL_MEU = 2;
  /**
   * The negative ordinal keeps this value outside the contiguous 0 to 2 run.
   */
  public static final int CAL_NUL = -1;

  public static final BJciLonCalendarTypeEnum calGreg = new BJciLonCalendarTypeEnum(CAL_GREG);
  public static final BJciLonCalendarTypeEnum calJul = new BJciLonCalendarTypeEnum(CAL_JUL);
  public static final BJciLonCalendarTypeEnum calMeu = new BJciLonCalendarTypeEnum(CAL_MEU);
  public static final BJciLonCalendarTypeEnum calNul = new BJciLonCalendarTypeEnum(CAL_NUL);


  public static final Type TYPE = Sys.loadType(BJciLonCalendarTypeEnum.class);
  public final Type getType() { return TYPE; }

  public static final BJciLonCalendarTypeEnum DEFAULT = calGreg;

  public static final BJciLonCalendarTypeEnum make(int ordinal) 
  {
    // make(2) returns calMeu; make(-1) returns calNul.
    return (BJciLonCalendarTypeEnum)calGreg.getRange().get(ordinal, false);
  }

  public static final BJciLonCalendarTypeEnum make(String tag) 
  {
    return (BJciLonCalendarTypeEnum)calGreg.getRange().get(tag);
  }

  private BJciLonCalendarTypeEnum(int ordinal) 
  { 
    super(ordinal); 
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
