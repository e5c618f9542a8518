package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * LON fire initiator types (SNVT_fire_init); the null member is -1.
 */
public final class BJciLonFireInitEnum extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final int FI_UNDEFINED = 0;
  public static final int FI_THERMAL_FIXED = 1;
  public static final int FI_SMOKE_ION = 2;
  public static final int FI_MULTI_ION_THERMAL = 3;
  public static final int FI_SMOKE_PHOTO = 4;
  public static final int FI_MULTI_PHOTO_THERMAL = 5;
  public static final int FI_MULTI_PHOTO_ION = 6;
  public static final int FI_MULTI_PHOTO_ION_THERMAL = 7;
  public static final int FI_THERMAL_ROR = 8;
  public static final int FI_MULTI_THERMAL_ROR = 9;
  public static final int FI_MANUAL_PULL = 10;
  public static final int FI_WATER_FLOW = 11;
  public static final int FI_WATER_FLOW_TAMPER = 12;
  public static final int FI_STATUS_ONLY = 13;
  public static final int FI_MANUAL_CALL = 14;
  public static final int FI_FIREMAN_CALL = 15;
  public static final int FI_UNIVERAL = 16;
  public static final int FI_NUL = -1;

  public static final BJciLonFireInitEnum fiUndefined = new BJciLonFireInitEnum(FI_UNDEFINED);
  public static final BJciLonFireInitEnum fiThermalFixed = new BJciLonFireInitEnum(FI_THERMAL_FIXED);
  public static final BJciLonFireInitEnum fiSmokeIon = new BJciLonFireInitEnum(FI_SMOKE_ION);
  public static final BJciLonFireInitEnum fiMultiIonThermal = new BJciLonFireInitEnum(FI_MULTI_ION_THERMAL);
  public static final BJciLonFireInitEnum fiSmokePhoto = new BJciLonFireInitEnum(FI_SMOKE_PHOTO);
  public static final BJciLonFireInitEnum fiMultiPhotoThermal = new BJciLonFireInitEnum(FI_MULTI_PHOTO_THERMAL);
  public static final BJciLonFireInitEnum fiMultiPhotoIon = new BJciLonFireInitEnum(FI_MULTI_PHOTO_ION);
  public static final BJciLonFireInitEnum fiMultiPhotoIonThermal = new BJciLonFireInitEnum(FI_MULTI_PHOTO_ION_THERMAL);
  public static final BJciLonFireInitEnum fiThermalRor = new BJciLonFireInitEnum(FI_THERMAL_ROR);
  public static final BJciLonFireInitEnum fiMultiThermalRor = new BJciLonFireInitEnum(FI_MULTI_THERMAL_ROR);
  public static final BJciLonFireInitEnum fiManualPull = new BJciLonFireInitEnum(FI_MANUAL_PULL);
  public static final BJciLonFireInitEnum fiWaterFlow = new BJciLonFireInitEnum(FI_WATER_FLOW);
  public static final BJciLonFireInitEnum fiWaterFlowTamper = new BJciLonFireInitEnum(FI_WATER_FLOW_TAMPER);
  public static final BJciLonFireInitEnum fiStatusOnly = new BJciLonFireInitEnum(FI_STATUS_ONLY);
  public static final BJciLonFireInitEnum fiManualCall = new BJciLonFireInitEnum(FI_MANUAL_CALL);
  public static final BJciLonFireInitEnum fiFiremanCall = new BJciLonFireInitEnum(FI_FIREMAN_CALL);
  public static final BJciLonFireInitEnum fiUniveral = new BJciLonFireInitEnum(FI_UNIVERAL);
  public static final BJciLonFireInitEnum fiNul = new BJciLonFireInitEnum(FI_NUL);


  public static final Type TYPE = Sys.loadType(BJciLonFireInitEnum.class);
  public final Type getType() { return TYPE; }

  public static final BJciLonFireInitEnum DEFAULT = fiUndefined;

  public static final BJciLonFireInitEnum make(int ordinal) 
  {
    return (BJciLonFireInitEnum)fiUndefined.getRange().get(ordinal, false);
  }

  public static final BJciLonFireInitEnum make(String tag) 
  {
    return (BJciLonFireInitEnum)fiUndefined.getRange().get(tag);
  }

  private BJciLonFireInitEnum(int ordinal) 
  { 
    super(ordinal); 
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
