package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * LON chiller states (SNVT_chiller_t); the null member is -1.
 */
public final class BJciLonChillerEnum extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final int CHLR_OFF = 0;
  public static final int CHLR_START = 1;
  public static final int CHLR_RUN = 2;
  public static final int CHLR_PRESHUTDN = 3;
  public static final int CHLR_SERVICE = 4;
  public static final int CHLR_NULL = -1;

  public static final BJciLonChillerEnum chlrOff = new BJciLonChillerEnum(CHLR_OFF);
  public static final BJciLonChillerEnum chlrStart = new BJciLonChillerEnum(CHLR_START);
  public static final BJciLonChillerEnum chlrRun = new BJciLonChillerEnum(CHLR_RUN);
  public static final BJciLonChillerEnum chlrPreshutdn = new BJciLonChillerEnum(CHLR_PRESHUTDN);
  public static final BJciLonChillerEnum chlrService = new BJciLonChillerEnum(CHLR_SERVICE);
  public static final BJciLonChillerEnum chlrNull = new BJciLonChillerEnum(CHLR_NULL);


  public static final Type TYPE = Sys.loadType(BJciLonChillerEnum.class);
  public final Type getType() { return TYPE; }

  public static final BJciLonChillerEnum DEFAULT = chlrOff;

  public static final BJciLonChillerEnum make(int ordinal) 
  {
    return (BJciLonChillerEnum)chlrOff.getRange().get(ordinal, false);
  }

  public static final BJciLonChillerEnum make(String tag) 
  {
    return (BJciLonChillerEnum)chlrOff.getRange().get(tag);
  }

  private BJciLonChillerEnum(int ordinal) 
  { 
    super(ordinal); 
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
