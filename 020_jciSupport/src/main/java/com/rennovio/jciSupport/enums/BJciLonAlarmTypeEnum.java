package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * LON alarm types (SNVT_alarm_type_t); the null member is -1.
 */
public final class BJciLonAlarmTypeEnum extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final int AL_NO_CONDITION = 0;
  public static final int AL_ALM_CONDITION = 1;
  public static final int AL_TOT_SVC_ALM1 = 2;
  public static final int AL_TOT_SVC_ALM2 = 3;
  public static final int AL_TOT_SVC_ALM3 = 4;
  public static final int AL_LOW_LMT_CLR1 = 5;
  public static final int AL_LOW_LMT_CLR2 = 6;
  public static final int AL_HIGH_LMT_CLR1 = 7;
  public static final int AL_HIGH_LMT_CLR2 = 8;
  public static final int AL_LOW_LMT_ALM1 = 9;
  public static final int AL_LOW_LMT_ALM2 = 10;
  public static final int AL_HIGH_LMT_ALM1 = 11;
  public static final int AL_HIGH_LMT_ALM2 = 12;
  public static final int AL_FIR_ALM = 13;
  public static final int AL_FIR_PRE_ALM = 14;
  public static final int AL_FIR_TRBL = 15;
  public static final int AL_FIR_SUPV = 16;
  public static final int AL_FIR_TEST_ALM = 17;
  public static final int AL_FIR_TEST_PRE_ALM = 18;
  public static final int AL_FIR_ENVCOMP_MAX = 19;
  public static final int AL_FIR_MONITOR_COND = 20;
  public static final int AL_FIR_MAINT_ALERT = 21;
  public static final int AL_NUL = -1;

  public static final BJciLonAlarmTypeEnum alNoCondition = new BJciLonAlarmTypeEnum(AL_NO_CONDITION);
  public static final BJciLonAlarmTypeEnum alAlmCondition = new BJciLonAlarmTypeEnum(AL_ALM_CONDITION);
  public static final BJciLonAlarmTypeEnum alTotSvcAlm1 = new BJciLonAlarmTypeEnum(AL_TOT_SVC_ALM1);
  public static final BJciLonAlarmTypeEnum alTotSvcAlm2 = new BJciLonAlarmTypeEnum(AL_TOT_SVC_ALM2);
  public static final BJciLonAlarmTypeEnum alTotSvcAlm3 = new BJciLonAlarmTypeEnum(AL_TOT_SVC_ALM3);
  public static final BJciLonAlarmTypeEnum alLowLmtClr1 = new BJciLonAlarmTypeEnum(AL_LOW_LMT_CLR1);
  public static final BJciLonAlarmTypeEnum alLowLmtClr2 = new BJciLonAlarmTypeEnum(AL_LOW_LMT_CLR2);
  public static final BJciLonAlarmTypeEnum alHighLmtClr1 = new BJciLonAlarmTypeEnum(AL_HIGH_LMT_CLR1);
  public static final BJciLonAlarmTypeEnum alHighLmtClr2 = new BJciLonAlarmTypeEnum(AL_HIGH_LMT_CLR2);
  public static final BJciLonAlarmTypeEnum alLowLmtAlm1 = new BJciLonAlarmTypeEnum(AL_LOW_LMT_ALM1);
  public static final BJciLonAlarmTypeEnum alLowLmtAlm2 = new BJciLonAlarmTypeEnum(AL_LOW_LMT_ALM2);
  public static final BJciLonAlarmTypeEnum alHighLmtAlm1 = new BJciLonAlarmTypeEnum(AL_HIGH_LMT_ALM1);
  public static final BJciLonAlarmTypeEnum alHighLmtAlm2 = new BJciLonAlarmTypeEnum(AL_HIGH_LMT_ALM2);
  public static final BJciLonAlarmTypeEnum alFirAlm = new BJciLonAlarmTypeEnum(AL_FIR_ALM);
  public static final BJciLonAlarmTypeEnum alFirPreAlm = new BJciLonAlarmTypeEnum(AL_FIR_PRE_ALM);
  public static final BJciLonAlarmTypeEnum alFirTrbl = new BJciLonAlarmTypeEnum(AL_FIR_TRBL);
  public static final BJciLonAlarmTypeEnum alFirSupv = new BJciLonAlarmTypeEnum(AL_FIR_SUPV);
  public static final BJciLonAlarmTypeEnum alFirTestAlm = new BJciLonAlarmTypeEnum(AL_FIR_TEST_ALM);
  public static final BJciLonAlarmTypeEnum alFirTestPreAlm = new BJciLonAlarmTypeEnum(AL_FIR_TEST_PRE_ALM);
  public static final BJciLonAlarmTypeEnum alFirEnvcompMax = new BJciLonAlarmTypeEnum(AL_FIR_ENVCOMP_MAX);
  public static final BJciLonAlarmTypeEnum alFirMonitorCond = new BJciLonAlarmTypeEnum(AL_FIR_MONITOR_COND);
  public static final BJciLonAlarmTypeEnum alFirMaintAlert = new BJciLonAlarmTypeEnum(AL_FIR_MAINT_ALERT);
  public static final BJciLonAlarmTypeEnum alNul = new BJciLonAlarmTypeEnum(AL_NUL);


  public static final Type TYPE = Sys.loadType(BJciLonAlarmTypeEnum.class);
  public final Type getType() { return TYPE; }

  public static final BJciLonAlarmTypeEnum DEFAULT = alNoCondition;

  public static final BJciLonAlarmTypeEnum make(int ordinal) 
  {
    return (BJciLonAlarmTypeEnum)alNoCondition.getRange().get(ordinal, false);
  }

  public static final BJciLonAlarmTypeEnum make(String tag) 
  {
    return (BJciLonAlarmTypeEnum)alNoCondition.getRange().get(tag);
  }

  private BJciLonAlarmTypeEnum(int ordinal) 
  { 
    super(ordinal); 
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
