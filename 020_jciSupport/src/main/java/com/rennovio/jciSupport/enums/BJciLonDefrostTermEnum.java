package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * LON defrost termination (SNVT_defr_term); the null member is -1.
 */
public final class BJciLonDefrostTermEnum extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final int DFR_TERM_TEMP = 0;
  public static final int DFR_TERM_TIME = 1;
  public static final int DFR_TERM_FIRST = 2;
  public static final int DFR_TERM_LAST = 3;
  public static final int DFR_NUL = -1;

  public static final BJciLonDefrostTermEnum dfrTermTemp = new BJciLonDefrostTermEnum(DFR_TERM_TEMP);
  public static final BJciLonDefrostTermEnum dfrTermTime = new BJciLonDefrostTermEnum(DFR_TERM_TIME);
  public static final BJciLonDefrostTermEnum dfrTermFirst = new BJciLonDefrostTermEnum(DFR_TERM_FIRST);
  public static final BJciLonDefrostTermEnum dfrTermLast = new BJciLonDefrostTermEnum(DFR_TERM_LAST);
  public static final BJciLonDefrostTermEnum dfrNul = new BJciLonDefrostTermEnum(DFR_NUL);


  public static final Type TYPE = Sys.loadType(BJciLonDefrostTermEnum.class);
  public final Type getType() { return TYPE; }

  public static final BJciLonDefrostTermEnum DEFAULT = dfrTermTemp;

  public static final BJciLonDefrostTermEnum make(int ordinal) 
  {
    return (BJciLonDefrostTermEnum)dfrTermTemp.getRange().get(ordinal, false);
  }

  public static final BJciLonDefrostTermEnum make(String tag) 
  {
    return (BJciLonDefrostTermEnum)dfrTermTemp.getRange().get(tag);
  }

  private BJciLonDefrostTermEnum(int ordinal) 
  { 
    super(ordinal); 
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
