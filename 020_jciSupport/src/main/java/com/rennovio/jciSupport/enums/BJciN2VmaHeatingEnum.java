/*
 * Defines a frozen enum of seven VMA heating states, ordinals 0 to 6. The states run from no heat
 * required through box heat and supplemental heat, each with a maximum state, to a maximum-flow
 * reset and an entry state. Each state has one instance, created when the class loads. The make
 * methods return the instance for an ordinal or a tag by looking it up in the range that the
 * type's instances share. DEFAULT is noHeatRequired.
 */
package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Type VmaHeatingEnum
 */
public final class BJciN2VmaHeatingEnum
  extends BFrozenEnum
{
  /**
   * Ordinals run from 0 to 6 without gaps; for example, make(4) returns bothHeatSupplementalMax.
   */
  public static final int NO_HEAT_REQUIRED                       = 0;
  public static final int BOX_HEAT                               = 1;
  public static final int BOTH_HEAT_BOX_MAX                      = 2;
  public static final int SUPPLEMENTAL_HEAT                      = 3;
  public static final int BOTH_HEAT_SUPPLEMENTAL_MAX             = 4;
  public static final int HEAT_MAX_FLOW_RESET                    = 5;
  public static final int HEAT_ENTRY_STATE                       = 6;

  public static final BJciN2VmaHeatingEnum noHeatRequired = new BJciN2VmaHeatingEnum(NO_HEAT_REQUIRED);
  public static final BJciN2VmaHeatingEnum boxHeat    = new BJciN2VmaHeatingEnum(BOX_HEAT);
  public static final BJciN2VmaHeatingEnum bothHeatBoxMax = new BJciN2VmaHeatingEnum(BOTH_HEAT_BOX_MAX);
  public static final BJciN2VmaHeatingEnum supplementalHeat = new BJciN2VmaHeatingEnum(SUPPLEMENTAL_HEAT);
  public static final BJciN2VmaHeatingEnum bothHeatSupplementalMax = new BJciN2VmaHeatingEnum(BOTH_HEAT_SUPPLEMENTAL_MAX);
  public static final BJciN2VmaHeatingEnum heatMaxFlowReset = new BJciN2VmaHeatingEnum(HEAT_MAX_FLOW_RESET);
  public static final BJciN2VmaHeatingEnum heatEntryState = new BJciN2VmaHeatingEnum(HEAT_ENTRY_STATE);

  public final Type getType() { return TYPE; }

  public static final BJciN2VmaHeatingEnum make(int ord)
  {
    // The cast assumes that the range returns an instance of this class for the given ordinal.
    return (BJciN2VmaHeatingEnum)noHeatRequired.getRange().get(ord, false);
  }

  public static final BJciN2VmaHeatingEnum make(String tag)
  {
    return (BJciN2VmaHeatingEnum)noHeatRequired.getRange().get(tag);
  }

  private BJciN2VmaHeatingEnum(int ord) { super(ord); }

  public static final Type TYPE = Sys.loadType(BJciN2VmaHeatingEnum.class);

  public static final BJciN2VmaHeatingEnum DEFAULT =
    noHeatRequired;
}
