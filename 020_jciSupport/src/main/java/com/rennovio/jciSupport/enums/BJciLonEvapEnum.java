package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Menu of the evaporator requests: No cooling, Cooling, Emergency cooling
 */
public final class BJciLonEvapEnum extends BFrozenEnum {

  /*-  class meta info -*/
  public static final int EVAP_NO_COOLING = 0;
  /**
   * Ordinals run 0 to 2 in order of cooling demand. EVAP_NUL takes -1 to stay clear of them.
   */
  public static final int EVAP_COOLING    = 1;
  public static final int EVAP_EMERG_COOLING   = 2;
  public static final int EVAP_NUL        = -1;

  public static final BJciLonEvapEnum evapNoCooling = new BJciLonEvapEnum(EVAP_NO_COOLING);
  public static final BJciLonEvapEnum evapCooling = new BJciLonEvapEnum(EVAP_COOLING);
  public static final BJciLonEvapEnum evapEmergCooling = new BJciLonEvapEnum(EVAP_EMERG_COOLING);
  public static final BJciLonEvapEnum evapNul = new BJciLonEvapEnum(EVAP_NUL);

  /**
   * Type for BJciLonEvapEnum.
   */
  public final Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJciLonEvapEnum.class);

  /** Factory method with ordinal. */
  public static final BJciLonEvapEnum make(int ordinal)
  {
    // The range is shared by all instances, and evapNoCooling is just the one used to reach it.
    return (BJciLonEvapEnum)evapNoCooling.getRange().get(ordinal, false);
  }

  /** Factory method with tag. */
  public static final BJciLonEvapEnum make(String tag)
  {
    return (BJciLonEvapEnum)evapNoCooling.getRange().get(tag);
  }

  /**
   * Default value is evapNoCooling.
   */
  public static final BJciLonEvapEnum DEFAULT = evapNoCooling;

  private BJciLonEvapEnum(int ordinal) { super(ordinal); }

}
