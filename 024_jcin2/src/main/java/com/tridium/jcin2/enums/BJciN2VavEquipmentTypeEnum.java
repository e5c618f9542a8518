/*
 * Gives the six equipment layouts of an N2 VAV object as a frozen Niagara enum with contiguous
 * ordinals 0 to 5. Each int constant is passed to the private constructor of one named instance.
 * Both make methods resolve a value through the range reached from an existing constant rather
 * than building a new object.
 */
package com.tridium.jcin2.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Equipment type values for Metasys N2 VAV objects.
 *
 */
public final class BJciN2VavEquipmentTypeEnum
  extends BFrozenEnum
{
  public static final int SINGLE_COOL_NO_HEAT = 0;
  public static final int SINGLE_COOL_SINGLE_HEAT = 1;
  public static final int SINGLE_COOL_DUAL_HEAT = 2;
  public static final int NO_COOL_SINGLE_HEAT = 3;
  public static final int NO_COOL_DUAL_HEAT = 4;
  public static final int SHARED_OUTPUT = 5;
  
  public static final BJciN2VavEquipmentTypeEnum singleCoolNoHeat = new BJciN2VavEquipmentTypeEnum(SINGLE_COOL_NO_HEAT);
  public static final BJciN2VavEquipmentTypeEnum singleCoolSingleHeat = new BJciN2VavEquipmentTypeEnum(SINGLE_COOL_SINGLE_HEAT);
  public static final BJciN2VavEquipmentTypeEnum singleCoolDualHeat = new BJciN2VavEquipmentTypeEnum(SINGLE_COOL_DUAL_HEAT);
  public static final BJciN2VavEquipmentTypeEnum noCoolSingleHeat = new BJciN2VavEquipmentTypeEnum(NO_COOL_SINGLE_HEAT);
  public static final BJciN2VavEquipmentTypeEnum noCoolDualHeat = new BJciN2VavEquipmentTypeEnum(NO_COOL_DUAL_HEAT);
  public static final BJciN2VavEquipmentTypeEnum sharedOutput = new BJciN2VavEquipmentTypeEnum(SHARED_OUTPUT);
  
  /**
   * Declared after the instances, so by Java's textual static initialization order they already
   * exist when Sys.loadType runs.
   */
  public static final Type TYPE = Sys.loadType(BJciN2VavEquipmentTypeEnum.class);

  public static final BJciN2VavEquipmentTypeEnum DEFAULT = singleCoolNoHeat;
  
  public final Type getType() { return TYPE; }
    
  /**
   * Any constant would serve as the entry point, since every instance shares one range; for
   * example make(3) returns noCoolSingleHeat.
   */
  public static final BJciN2VavEquipmentTypeEnum make(int ordinal) { return (BJciN2VavEquipmentTypeEnum) BJciN2VavEquipmentTypeEnum.singleCoolNoHeat.getRange().get(ordinal, false); }

  public static final BJciN2VavEquipmentTypeEnum make(String tag) { return (BJciN2VavEquipmentTypeEnum) BJciN2VavEquipmentTypeEnum.singleCoolNoHeat.getRange().get(tag); }
  
  private BJciN2VavEquipmentTypeEnum(int ordinal) { super(ordinal); }

}
