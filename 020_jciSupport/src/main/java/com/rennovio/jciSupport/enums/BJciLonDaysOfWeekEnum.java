/*
 * Defines a fixed eight-value Baja enum: seven values with ordinals 0 (daySun) through 6 (daySat),
 * plus dayNul at -1, defaulting to daySun. Lookups by ordinal or by tag go through the range of
 * daySun and return the shared constants. The private constructor means no other instances exist.
 */
package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BJciLonDaysOfWeekEnum extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final int DAY_SUN = 0;
  public static final int DAY_MON = 1;
  public static final int DAY_TUE = 2;
  public static final int DAY_WED = 3;
  public static final int DAY_THU = 4;
  public static final int DAY_FRI = 5;
  public static final int DAY_SAT = 6;
  /**
   * Ordinals 0 to 6 run from daySun to daySat with no gaps; this is the only negative ordinal.
   */
  public static final int DAY_NUL = -1;

  public static final BJciLonDaysOfWeekEnum daySun = new BJciLonDaysOfWeekEnum(DAY_SUN);
  public static final BJciLonDaysOfWeekEnum dayMon = new BJciLonDaysOfWeekEnum(DAY_MON);
  public static final BJciLonDaysOfWeekEnum dayTue = new BJciLonDaysOfWeekEnum(DAY_TUE);
  public static final BJciLonDaysOfWeekEnum dayWed = new BJciLonDaysOfWeekEnum(DAY_WED);
  public static final BJciLonDaysOfWeekEnum dayThu = new BJciLonDaysOfWeekEnum(DAY_THU);
  public static final BJciLonDaysOfWeekEnum dayFri = new BJciLonDaysOfWeekEnum(DAY_FRI);
  public static final BJciLonDaysOfWeekEnum daySat = new BJciLonDaysOfWeekEnum(DAY_SAT);
  public static final BJciLonDaysOfWeekEnum dayNul = new BJciLonDaysOfWeekEnum(DAY_NUL);


  public static final Type TYPE = Sys.loadType(BJciLonDaysOfWeekEnum.class);
  public final Type getType() { return TYPE; }

  /**
   * DEFAULT is ordinal 0, not the -1 value.
   */
  public static final BJciLonDaysOfWeekEnum DEFAULT = daySun;

  public static final BJciLonDaysOfWeekEnum make(int ordinal) 
  {
    // make(3) returns dayWed and make(-1) returns dayNul.
    return (BJciLonDaysOfWeekEnum)daySun.getRange().get(ordinal, false);
  }

  public static final BJciLonDaysOfWeekEnum make(String tag) 
  {
    return (BJciLonDaysOfWeekEnum)daySun.getRange().get(tag);
  }

  private BJciLonDaysOfWeekEnum(int ordinal) 
  { 
    super(ordinal); 
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
