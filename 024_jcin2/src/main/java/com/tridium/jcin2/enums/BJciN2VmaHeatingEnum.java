/*
 * Lists the seven heating states of an N2 VMA object as a frozen Niagara enum with ordinals 0 to
 * 6, with noHeatRequired as the default. Each int constant is passed to the private constructor of
 * one named instance. The make methods look up those same instances by ordinal or tag in the
 * shared range, so callers never construct values themselves.
 */
package com.tridium.jcin2.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Metasys N2 VMA heating states.
 *
 */
public final class BJciN2VmaHeatingEnum
  extends BFrozenEnum
{
  public static final int NO_HEAT_REQUIRED = 0;
  public static final int BOX_HEAT = 1;
  public static final int BOTH_HEAT_BOX_MAX = 2;
  public static final int SUPPLEMENTAL_HEAT = 3;
  public static final int BOTH_HEAT_SUPPLEMENTAL_MAX = 4;
  public static final int HEAT_MAX_FLOW_RESET = 5;
  public static final int HEAT_ENTRY_STATE = 6;
  
  public static final BJciN2VmaHeatingEnum noHeatRequired = new BJciN2VmaHeatingEnum(NO_HEAT_REQUIRED);
  public static final BJciN2VmaHeatingEnum boxHeat = new BJciN2VmaHeatingEnum(BOX_HEAT);
  public static final BJciN2VmaHeatingEnum bothHeatBoxMax = new BJciN2VmaHeatingEnum(BOTH_HEAT_BOX_MAX);
  public static final BJciN2VmaHeatingEnum supplementalHeat = new BJciN2VmaHeatingEnum(SUPPLEMENTAL_HEAT);
  public static final BJciN2VmaHeatingEnum bothHeatSupplementalMax = new BJciN2VmaHeatingEnum(BOTH_HEAT_SUPPLEMENTAL_MAX);
  public static final BJciN2VmaHeatingEnum heatMaxFlowReset = new BJciN2VmaHeatingEnum(HEAT_MAX_FLOW_RESET);
  public static final BJciN2VmaHeatingEnum heatEntryState = new BJciN2VmaHeatingEnum(HEAT_ENTRY_STATE);
  
  /**
   * Comes after the instances so that they are built before Sys.loadType runs, following Java's
   * textual static initialization order.
   */
  public static final Type TYPE = Sys.loadType(BJciN2VmaHeatingEnum.class);
  
  public static final BJciN2VmaHeatingEnum DEFAULT = noHeatRequired;
  
  public final Type getType() { return TYPE; }
    
  /**
   * For example make(5) returns heatMaxFlowReset; the lookup goes through noHeatRequired's range.
   */
  public static final BJciN2VmaHeatingEnum make(int ordinal) { return (BJciN2VmaHeatingEnum) BJciN2VmaHeatingEnum.noHeatRequired.getRange().get(ordinal, false); }

  public static final BJciN2VmaHeatingEnum make(String tag) { return (BJciN2VmaHeatingEnum) BJciN2VmaHeatingEnum.noHeatRequired.getRange().get(tag); }
  
  private BJciN2VmaHeatingEnum(int ordinal) { super(ordinal); }

}
