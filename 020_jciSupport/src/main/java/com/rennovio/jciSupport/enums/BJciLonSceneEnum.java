package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * LON scene commands (SNVT_scene_t); the null member is -1.
 */
public final class BJciLonSceneEnum extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final int SC_RECALL = 0;
  public static final int SC_LEARN = 1;
  public static final int SC_DISPLAY = 2;
  public static final int SC_GROUP_OFF = 3;
  public static final int SC_GROUP_ON = 4;
  public static final int SC_STATUS_OFF = 5;
  public static final int SC_STATUS_ON = 6;
  public static final int SC_STATUS_MIXED = 7;
  public static final int SC_GROUP_STATUS = 8;
  public static final int SC_FLICK = 9;
  public static final int SC_TIMEOUT = 10;
  public static final int SC_TIMEOUT_FLICK = 11;
  public static final int SC_DELAYOFF = 12;
  public static final int SC_DELAYOFF_FLICK = 13;
  public static final int SC_DELAYON = 14;
  public static final int SC_ENABLE_GROUP = 15;
  public static final int SC_DISABLE_GROUP = 16;
  public static final int SC_CLEANON = 17;
  public static final int SC_CLEANOFF = 18;
  public static final int SC_WINK = 19;
  public static final int SC_RESET = 20;
  public static final int SC_MODE1 = 21;
  public static final int SC_MODE2 = 22;
  public static final int SC_MODE3 = 23;
  public static final int SC_NUL = -1;

  public static final BJciLonSceneEnum scRecall = new BJciLonSceneEnum(SC_RECALL);
  public static final BJciLonSceneEnum scLearn = new BJciLonSceneEnum(SC_LEARN);
  public static final BJciLonSceneEnum scDisplay = new BJciLonSceneEnum(SC_DISPLAY);
  public static final BJciLonSceneEnum scGroupOff = new BJciLonSceneEnum(SC_GROUP_OFF);
  public static final BJciLonSceneEnum scGroupOn = new BJciLonSceneEnum(SC_GROUP_ON);
  public static final BJciLonSceneEnum scStatusOff = new BJciLonSceneEnum(SC_STATUS_OFF);
  public static final BJciLonSceneEnum scStatusOn = new BJciLonSceneEnum(SC_STATUS_ON);
  public static final BJciLonSceneEnum scStatusMixed = new BJciLonSceneEnum(SC_STATUS_MIXED);
  public static final BJciLonSceneEnum scGroupStatus = new BJciLonSceneEnum(SC_GROUP_STATUS);
  public static final BJciLonSceneEnum scFlick = new BJciLonSceneEnum(SC_FLICK);
  public static final BJciLonSceneEnum scTimeout = new BJciLonSceneEnum(SC_TIMEOUT);
  public static final BJciLonSceneEnum scTimeoutFlick = new BJciLonSceneEnum(SC_TIMEOUT_FLICK);
  public static final BJciLonSceneEnum scDelayoff = new BJciLonSceneEnum(SC_DELAYOFF);
  public static final BJciLonSceneEnum scDelayoffFlick = new BJciLonSceneEnum(SC_DELAYOFF_FLICK);
  public static final BJciLonSceneEnum scDelayon = new BJciLonSceneEnum(SC_DELAYON);
  public static final BJciLonSceneEnum scEnableGroup = new BJciLonSceneEnum(SC_ENABLE_GROUP);
  public static final BJciLonSceneEnum scDisableGroup = new BJciLonSceneEnum(SC_DISABLE_GROUP);
  public static final BJciLonSceneEnum scCleanon = new BJciLonSceneEnum(SC_CLEANON);
  public static final BJciLonSceneEnum scCleanoff = new BJciLonSceneEnum(SC_CLEANOFF);
  public static final BJciLonSceneEnum scWink = new BJciLonSceneEnum(SC_WINK);
  public static final BJciLonSceneEnum scReset = new BJciLonSceneEnum(SC_RESET);
  public static final BJciLonSceneEnum scMode1 = new BJciLonSceneEnum(SC_MODE1);
  public static final BJciLonSceneEnum scMode2 = new BJciLonSceneEnum(SC_MODE2);
  public static final BJciLonSceneEnum scMode3 = new BJciLonSceneEnum(SC_MODE3);
  public static final BJciLonSceneEnum scNul = new BJciLonSceneEnum(SC_NUL);


  public static final Type TYPE = Sys.loadType(BJciLonSceneEnum.class);
  public final Type getType() { return TYPE; }

  public static final BJciLonSceneEnum DEFAULT = scRecall;

  public static final BJciLonSceneEnum make(int ordinal) 
  {
    return (BJciLonSceneEnum)scRecall.getRange().get(ordinal, false);
  }

  public static final BJciLonSceneEnum make(String tag) 
  {
    return (BJciLonSceneEnum)scRecall.getRange().get(tag);
  }

  private BJciLonSceneEnum(int ordinal) 
  { 
    super(ordinal); 
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
