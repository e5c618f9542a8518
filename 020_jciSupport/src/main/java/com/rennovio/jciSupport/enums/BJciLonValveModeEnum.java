package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * LON valve modes (SNVT_valve_mode); the null member is -1.
 */
public final class BJciLonValveModeEnum extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final int VALVE_NORMAL = 0;
  public static final int VALVE_COOLING = 1;
  public static final int VALVE_HEATING = 2;
  public static final int VALVE_EMERGENCY = 3;
  public static final int VALVE_STROKE_ADP = 4;
  public static final int VALVE_STROKE_SYN = 5;
  public static final int VALVE_ERROR = 6;
  public static final int VALVE_OVERRIDDEN = 7;
  public static final int VALVE_NUL = -1;

  public static final BJciLonValveModeEnum valveNormal = new BJciLonValveModeEnum(VALVE_NORMAL);
  public static final BJciLonValveModeEnum valveCooling = new BJciLonValveModeEnum(VALVE_COOLING);
  public static final BJciLonValveModeEnum valveHeating = new BJciLonValveModeEnum(VALVE_HEATING);
  public static final BJciLonValveModeEnum valveEmergency = new BJciLonValveModeEnum(VALVE_EMERGENCY);
  public static final BJciLonValveModeEnum valveStrokeAdp = new BJciLonValveModeEnum(VALVE_STROKE_ADP);
  public static final BJciLonValveModeEnum valveStrokeSyn = new BJciLonValveModeEnum(VALVE_STROKE_SYN);
  public static final BJciLonValveModeEnum valveError = new BJciLonValveModeEnum(VALVE_ERROR);
  public static final BJciLonValveModeEnum valveOverridden = new BJciLonValveModeEnum(VALVE_OVERRIDDEN);
  public static final BJciLonValveModeEnum valveNul = new BJciLonValveModeEnum(VALVE_NUL);


  public static final Type TYPE = Sys.loadType(BJciLonValveModeEnum.class);
  public final Type getType() { return TYPE; }

  public static final BJciLonValveModeEnum DEFAULT = valveNormal;

  public static final BJciLonValveModeEnum make(int ordinal) 
  {
    return (BJciLonValveModeEnum)valveNormal.getRange().get(ordinal, false);
  }

  public static final BJciLonValveModeEnum make(String tag) 
  {
    return (BJciLonValveModeEnum)valveNormal.getRange().get(tag);
  }

  private BJciLonValveModeEnum(int ordinal) 
  { 
    super(ordinal); 
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
