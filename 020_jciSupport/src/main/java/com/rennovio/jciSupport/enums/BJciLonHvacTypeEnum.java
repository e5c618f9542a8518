package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * LON HVAC unit types (SNVT_hvac_type); the null member is -1.
 */
public final class BJciLonHvacTypeEnum extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final int HVT_GENERIC = 0;
  public static final int HVT_FAN_COIL = 1;
  public static final int HVT_VAV = 2;
  public static final int HVT_HEAT_PUMP = 3;
  public static final int HVT_ROOFTOP = 4;
  public static final int HVT_UNIT_VENT = 5;
  public static final int HVT_CHILL_CEIL = 6;
  public static final int HVT_RADIATOR = 7;
  public static final int HVT_AHU = 8;
  public static final int HVT_SELF_CONT = 9;
  public static final int HVT_NUL = -1;

  public static final BJciLonHvacTypeEnum hvtGeneric = new BJciLonHvacTypeEnum(HVT_GENERIC);
  public static final BJciLonHvacTypeEnum hvtFanCoil = new BJciLonHvacTypeEnum(HVT_FAN_COIL);
  public static final BJciLonHvacTypeEnum hvtVav = new BJciLonHvacTypeEnum(HVT_VAV);
  public static final BJciLonHvacTypeEnum hvtHeatPump = new BJciLonHvacTypeEnum(HVT_HEAT_PUMP);
  public static final BJciLonHvacTypeEnum hvtRooftop = new BJciLonHvacTypeEnum(HVT_ROOFTOP);
  public static final BJciLonHvacTypeEnum hvtUnitVent = new BJciLonHvacTypeEnum(HVT_UNIT_VENT);
  public static final BJciLonHvacTypeEnum hvtChillCeil = new BJciLonHvacTypeEnum(HVT_CHILL_CEIL);
  public static final BJciLonHvacTypeEnum hvtRadiator = new BJciLonHvacTypeEnum(HVT_RADIATOR);
  public static final BJciLonHvacTypeEnum hvtAhu = new BJciLonHvacTypeEnum(HVT_AHU);
  public static final BJciLonHvacTypeEnum hvtSelfCont = new BJciLonHvacTypeEnum(HVT_SELF_CONT);
  public static final BJciLonHvacTypeEnum hvtNul = new BJciLonHvacTypeEnum(HVT_NUL);


  public static final Type TYPE = Sys.loadType(BJciLonHvacTypeEnum.class);
  public final Type getType() { return TYPE; }

  public static final BJciLonHvacTypeEnum DEFAULT = hvtGeneric;

  public static final BJciLonHvacTypeEnum make(int ordinal) 
  {
    return (BJciLonHvacTypeEnum)hvtGeneric.getRange().get(ordinal, false);
  }

  public static final BJciLonHvacTypeEnum make(String tag) 
  {
    return (BJciLonHvacTypeEnum)hvtGeneric.getRange().get(tag);
  }

  private BJciLonHvacTypeEnum(int ordinal) 
  { 
    super(ordinal); 
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
