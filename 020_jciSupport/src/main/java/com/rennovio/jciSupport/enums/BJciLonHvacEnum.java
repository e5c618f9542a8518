package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * LON HVAC modes (SNVT_hvac_mode); the null member is -1.
 */
public final class BJciLonHvacEnum extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final int HVAC_AUTO = 0;
  public static final int HVAC_HEAT = 1;
  public static final int HVAC_MRNG_WRMUP = 2;
  public static final int HVAC_COOL = 3;
  public static final int HVAC_NIGHT_PURGE = 4;
  public static final int HVAC_PRE_COOL = 5;
  public static final int HVAC_OFF = 6;
  public static final int HVAC_TEST = 7;
  public static final int HVAC_EMERG_HEAT = 8;
  public static final int HVAC_FAN_ONLY = 9;
  public static final int HVAC_FREE_COOL = 10;
  public static final int HVAC_ICE = 11;
  public static final int HVAC_MAX_HEAT = 12;
  public static final int HVAC_ECONOMY = 13;
  public static final int HVAC_DEHUMID = 14;
  public static final int HVAC_CALIBRATE = 15;
  public static final int HVAC_EMERG_COOL = 16;
  public static final int HVAC_EMERG_STEAM = 17;
  public static final int HVAC_NUL = -1;

  public static final BJciLonHvacEnum hvacAuto = new BJciLonHvacEnum(HVAC_AUTO);
  public static final BJciLonHvacEnum hvacHeat = new BJciLonHvacEnum(HVAC_HEAT);
  public static final BJciLonHvacEnum hvacMrngWrmup = new BJciLonHvacEnum(HVAC_MRNG_WRMUP);
  public static final BJciLonHvacEnum hvacCool = new BJciLonHvacEnum(HVAC_COOL);
  public static final BJciLonHvacEnum hvacNightPurge = new BJciLonHvacEnum(HVAC_NIGHT_PURGE);
  public static final BJciLonHvacEnum hvacPreCool = new BJciLonHvacEnum(HVAC_PRE_COOL);
  public static final BJciLonHvacEnum hvacOff = new BJciLonHvacEnum(HVAC_OFF);
  public static final BJciLonHvacEnum hvacTest = new BJciLonHvacEnum(HVAC_TEST);
  public static final BJciLonHvacEnum hvacEmergHeat = new BJciLonHvacEnum(HVAC_EMERG_HEAT);
  public static final BJciLonHvacEnum hvacFanOnly = new BJciLonHvacEnum(HVAC_FAN_ONLY);
  public static final BJciLonHvacEnum hvacFreeCool = new BJciLonHvacEnum(HVAC_FREE_COOL);
  public static final BJciLonHvacEnum hvacIce = new BJciLonHvacEnum(HVAC_ICE);
  public static final BJciLonHvacEnum hvacMaxHeat = new BJciLonHvacEnum(HVAC_MAX_HEAT);
  public static final BJciLonHvacEnum hvacEconomy = new BJciLonHvacEnum(HVAC_ECONOMY);
  public static final BJciLonHvacEnum hvacDehumid = new BJciLonHvacEnum(HVAC_DEHUMID);
  public static final BJciLonHvacEnum hvacCalibrate = new BJciLonHvacEnum(HVAC_CALIBRATE);
  public static final BJciLonHvacEnum hvacEmergCool = new BJciLonHvacEnum(HVAC_EMERG_COOL);
  public static final BJciLonHvacEnum hvacEmergSteam = new BJciLonHvacEnum(HVAC_EMERG_STEAM);
  public static final BJciLonHvacEnum hvacNul = new BJciLonHvacEnum(HVAC_NUL);


  public static final Type TYPE = Sys.loadType(BJciLonHvacEnum.class);
  public final Type getType() { return TYPE; }

  public static final BJciLonHvacEnum DEFAULT = hvacAuto;

  public static final BJciLonHvacEnum make(int ordinal) 
  {
    return (BJciLonHvacEnum)hvacAuto.getRange().get(ordinal, false);
  }

  public static final BJciLonHvacEnum make(String tag) 
  {
    return (BJciLonHvacEnum)hvacAuto.getRange().get(tag);
  }

  private BJciLonHvacEnum(int ordinal) 
  { 
    super(ordinal); 
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
