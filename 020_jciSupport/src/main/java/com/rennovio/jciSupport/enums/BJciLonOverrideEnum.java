package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * LON override behaviour (SNVT_override); the null member is -1.
 */
public final class BJciLonOverrideEnum extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final int OV_RETAIN = 0;
  public static final int OV_SPECIFIED = 1;
  public static final int OV_DEFAULT = 2;
  public static final int OV_NUL = -1;

  public static final BJciLonOverrideEnum ovRetain = new BJciLonOverrideEnum(OV_RETAIN);
  public static final BJciLonOverrideEnum ovSpecified = new BJciLonOverrideEnum(OV_SPECIFIED);
  public static final BJciLonOverrideEnum ovDefault = new BJciLonOverrideEnum(OV_DEFAULT);
  public static final BJciLonOverrideEnum ovNul = new BJciLonOverrideEnum(OV_NUL);


  public static final Type TYPE = Sys.loadType(BJciLonOverrideEnum.class);
  public final Type getType() { return TYPE; }

  public static final BJciLonOverrideEnum DEFAULT = ovRetain;

  public static final BJciLonOverrideEnum make(int ordinal) 
  {
    return (BJciLonOverrideEnum)ovRetain.getRange().get(ordinal, false);
  }

  public static final BJciLonOverrideEnum make(String tag) 
  {
    return (BJciLonOverrideEnum)ovRetain.getRange().get(tag);
  }

  private BJciLonOverrideEnum(int ordinal) 
  { 
    super(ordinal); 
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
