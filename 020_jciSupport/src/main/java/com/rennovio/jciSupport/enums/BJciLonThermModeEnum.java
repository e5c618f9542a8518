package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * LON thermostat modes (SNVT_therm_mode); the null member is -1.
 */
public final class BJciLonThermModeEnum extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final int THERM_NO_CONTROL = 0;
  public static final int THERM_IN_OUT = 1;
  public static final int THERM_MODULATING = 2;
  public static final int THERM_NUL = -1;

  public static final BJciLonThermModeEnum thermNoControl = new BJciLonThermModeEnum(THERM_NO_CONTROL);
  public static final BJciLonThermModeEnum thermInOut = new BJciLonThermModeEnum(THERM_IN_OUT);
  public static final BJciLonThermModeEnum thermModulating = new BJciLonThermModeEnum(THERM_MODULATING);
  public static final BJciLonThermModeEnum thermNul = new BJciLonThermModeEnum(THERM_NUL);


  public static final Type TYPE = Sys.loadType(BJciLonThermModeEnum.class);
  public final Type getType() { return TYPE; }

  public static final BJciLonThermModeEnum DEFAULT = thermNoControl;

  public static final BJciLonThermModeEnum make(int ordinal) 
  {
    return (BJciLonThermModeEnum)thermNoControl.getRange().get(ordinal, false);
  }

  public static final BJciLonThermModeEnum make(String tag) 
  {
    return (BJciLonThermModeEnum)thermNoControl.getRange().get(tag);
  }

  private BJciLonThermModeEnum(int ordinal) 
  { 
    super(ordinal); 
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
