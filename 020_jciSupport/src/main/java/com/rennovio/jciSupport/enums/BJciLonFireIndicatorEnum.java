package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * LON fire indicator types (SNVT_fire_indcte); the null member is -1.
 */
public final class BJciLonFireIndicatorEnum extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final int FN_UNDEFINED = 0;
  public static final int FN_STROBE_U = 1;
  public static final int FN_STROBE_S = 2;
  public static final int FN_HORN = 3;
  public static final int FN_CHIME = 4;
  public static final int FN_BELL = 5;
  public static final int FN_SOUNDER = 6;
  public static final int FN_SPEAKER = 7;
  public static final int FN_UNIVERSAL = 8;
  public static final int FN_NUL = -1;

  public static final BJciLonFireIndicatorEnum fnUndefined = new BJciLonFireIndicatorEnum(FN_UNDEFINED);
  public static final BJciLonFireIndicatorEnum fnStrobeU = new BJciLonFireIndicatorEnum(FN_STROBE_U);
  public static final BJciLonFireIndicatorEnum fnStrobeS = new BJciLonFireIndicatorEnum(FN_STROBE_S);
  public static final BJciLonFireIndicatorEnum fnHorn = new BJciLonFireIndicatorEnum(FN_HORN);
  public static final BJciLonFireIndicatorEnum fnChime = new BJciLonFireIndicatorEnum(FN_CHIME);
  public static final BJciLonFireIndicatorEnum fnBell = new BJciLonFireIndicatorEnum(FN_BELL);
  public static final BJciLonFireIndicatorEnum fnSounder = new BJciLonFireIndicatorEnum(FN_SOUNDER);
  public static final BJciLonFireIndicatorEnum fnSpeaker = new BJciLonFireIndicatorEnum(FN_SPEAKER);
  public static final BJciLonFireIndicatorEnum fnUniversal = new BJciLonFireIndicatorEnum(FN_UNIVERSAL);
  public static final BJciLonFireIndicatorEnum fnNul = new BJciLonFireIndicatorEnum(FN_NUL);


  public static final Type TYPE = Sys.loadType(BJciLonFireIndicatorEnum.class);
  public final Type getType() { return TYPE; }

  public static final BJciLonFireIndicatorEnum DEFAULT = fnUndefined;

  public static final BJciLonFireIndicatorEnum make(int ordinal) 
  {
    return (BJciLonFireIndicatorEnum)fnUndefined.getRange().get(ordinal, false);
  }

  public static final BJciLonFireIndicatorEnum make(String tag) 
  {
    return (BJciLonFireIndicatorEnum)fnUndefined.getRange().get(tag);
  }

  private BJciLonFireIndicatorEnum(int ordinal) 
  { 
    super(ordinal); 
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
