package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * LON learn modes (SNVT_lear_mode_t); the null member is -1.
 */
public final class BJciLonLearnModeEnum extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final int LN_RECALL = 0;
  public static final int LN_LEARN_CURRENT = 1;
  public static final int LN_LEARN_VALUE = 2;
  public static final int LN_REPORT_VALUE = 3;
  public static final int LN_NUL = -1;

  public static final BJciLonLearnModeEnum lnRecall = new BJciLonLearnModeEnum(LN_RECALL);
  public static final BJciLonLearnModeEnum lnLearnCurrent = new BJciLonLearnModeEnum(LN_LEARN_CURRENT);
  public static final BJciLonLearnModeEnum lnLearnValue = new BJciLonLearnModeEnum(LN_LEARN_VALUE);
  public static final BJciLonLearnModeEnum lnReportValue = new BJciLonLearnModeEnum(LN_REPORT_VALUE);
  public static final BJciLonLearnModeEnum lnNul = new BJciLonLearnModeEnum(LN_NUL);


  public static final Type TYPE = Sys.loadType(BJciLonLearnModeEnum.class);
  public final Type getType() { return TYPE; }

  public static final BJciLonLearnModeEnum DEFAULT = lnRecall;

  public static final BJciLonLearnModeEnum make(int ordinal) 
  {
    return (BJciLonLearnModeEnum)lnRecall.getRange().get(ordinal, false);
  }

  public static final BJciLonLearnModeEnum make(String tag) 
  {
    return (BJciLonLearnModeEnum)lnRecall.getRange().get(tag);
  }

  private BJciLonLearnModeEnum(int ordinal) 
  { 
    super(ordinal); 
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
