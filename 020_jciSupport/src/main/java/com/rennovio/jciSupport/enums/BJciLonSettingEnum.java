package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * LON setting functions (SNVT_setting_t); the null member is -1.
 */
public final class BJciLonSettingEnum extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final int SET_OFF = 0;
  public static final int SET_ON = 1;
  public static final int SET_DOWN = 2;
  public static final int SET_UP = 3;
  public static final int SET_STOP = 4;
  public static final int SET_STATE = 5;
  public static final int SET_NUL = -1;

  public static final BJciLonSettingEnum setOff = new BJciLonSettingEnum(SET_OFF);
  public static final BJciLonSettingEnum setOn = new BJciLonSettingEnum(SET_ON);
  public static final BJciLonSettingEnum setDown = new BJciLonSettingEnum(SET_DOWN);
  public static final BJciLonSettingEnum setUp = new BJciLonSettingEnum(SET_UP);
  public static final BJciLonSettingEnum setStop = new BJciLonSettingEnum(SET_STOP);
  public static final BJciLonSettingEnum setState = new BJciLonSettingEnum(SET_STATE);
  public static final BJciLonSettingEnum setNul = new BJciLonSettingEnum(SET_NUL);


  public static final Type TYPE = Sys.loadType(BJciLonSettingEnum.class);
  public final Type getType() { return TYPE; }

  public static final BJciLonSettingEnum DEFAULT = setOff;

  public static final BJciLonSettingEnum make(int ordinal) 
  {
    return (BJciLonSettingEnum)setOff.getRange().get(ordinal, false);
  }

  public static final BJciLonSettingEnum make(String tag) 
  {
    return (BJciLonSettingEnum)setOff.getRange().get(tag);
  }

  private BJciLonSettingEnum(int ordinal) 
  { 
    super(ordinal); 
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
