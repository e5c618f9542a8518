/*
 * Defines a frozen enum of six VAV equipment types, ordinals 0 to 5, that pair a count of cooling
 * stages with a count of heating stages, or mark a shared output. Each ordinal constant has one
 * matching instance, built once when the class loads. The make methods map an ordinal or a tag
 * back to that instance, so callers get the same object for the same state. DEFAULT is
 * singleCoolNoHeat, ordinal 0.
 */
package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Type VavEquipmentTypeEnum
 */
public final class BJciN2VavEquipmentTypeEnum
  extends BFrozenEnum
{

  /**
   * The ordinals run from 0 without gaps, and each int here must equal the argument passed to the
   * instance built from it below.
   */
  public static final int SINGLE_COOL_NO_HEAT                    = 0;
  public static final int SINGLE_COOL_SINGLE_HEAT                = 1;
  public static final int SINGLE_COOL_DUAL_HEAT                  = 2;
  public static final int NO_COOL_SINGLE_HEAT                    = 3;
  public static final int NO_COOL_DUAL_HEAT                      = 4;
  public static final int SHARED_OUTPUT                          = 5;

  public static final BJciN2VavEquipmentTypeEnum singleCoolNoHeat = new BJciN2VavEquipmentTypeEnum(SINGLE_COOL_NO_HEAT);
  public static final BJciN2VavEquipmentTypeEnum singleCoolSingleHeat = new BJciN2VavEquipmentTypeEnum(SINGLE_COOL_SINGLE_HEAT);
  public static final BJciN2VavEquipmentTypeEnum singleCoolDualHeat = new BJciN2VavEquipmentTypeEnum(SINGLE_COOL_DUAL_HEAT);
  public static final BJciN2VavEquipmentTypeEnum noCoolSingleHeat = new BJciN2VavEquipmentTypeEnum(NO_COOL_SINGLE_HEAT);
  public static final BJciN2VavEquipmentTypeEnum noCoolDualHeat = new BJciN2VavEquipmentTypeEnum(NO_COOL_DUAL_HEAT);
  public static final BJciN2VavEquipmentTypeEnum sharedOutput = new BJciN2VavEquipmentTypeEnum(SHARED_OUTPUT);

  public final Type getType() { return TYPE; }

  public static final BJciN2VavEquipmentTypeEnum make(int ord)
  {
    // The ordinal is looked up in the range shared by the type; for example, make(5) returns
    // sharedOutput.
    return (BJciN2VavEquipmentTypeEnum)singleCoolNoHeat.getRange().get(ord, false);
  }

  public static final BJciN2VavEquipmentTypeEnum make(String tag)
  {
    return (BJciN2VavEquipmentTypeEnum)singleCoolNoHeat.getRange().get(tag);
  }

  private BJciN2VavEquipmentTypeEnum(int ord) { super(ord); }

  /**
   * Assigned after the six instances, so they already exist when the type is loaded.
   */
  public static final Type TYPE = Sys.loadType(BJciN2VavEquipmentTypeEnum.class);

  public static final BJciN2VavEquipmentTypeEnum DEFAULT =
    singleCoolNoHeat;

}
