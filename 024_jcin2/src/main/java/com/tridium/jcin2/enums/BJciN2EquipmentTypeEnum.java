/*
 * Frozen Niagara enumeration of five equipment types, with ordinals 1 to 5. No constant uses
 * ordinal 0, and heatOnly (1) is the default. make maps an ordinal or a tag to the shared
 * instance.
 */
package com.tridium.jcin2.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
  The equipment type enumeration.
  
 */
public final class BJciN2EquipmentTypeEnum extends BFrozenEnum
{
  /**
   * Numbering starts at 1, so an ordinal of 0 has no matching member here.
   */
  public static final int HEAT_ONLY = 1;
  public static final int COOL_ONLY = 2;
  public static final int SINGLE_OUTPUT = 3;
  public static final int SPLIT_RANGE = 4;
  public static final int HEAT_COOL = 5;

  /**
   * Each instance is built with its constant as the ordinal, and these form the frozen range.
   */
  public static final BJciN2EquipmentTypeEnum heatOnly = new BJciN2EquipmentTypeEnum(HEAT_ONLY);
  public static final BJciN2EquipmentTypeEnum coolOnly = new BJciN2EquipmentTypeEnum(COOL_ONLY);
  public static final BJciN2EquipmentTypeEnum singleOutput = new BJciN2EquipmentTypeEnum(SINGLE_OUTPUT);
  public static final BJciN2EquipmentTypeEnum splitRange = new BJciN2EquipmentTypeEnum(SPLIT_RANGE);
  public static final BJciN2EquipmentTypeEnum heatCool = new BJciN2EquipmentTypeEnum(HEAT_COOL);
  
  public static final Type TYPE = Sys.loadType(BJciN2EquipmentTypeEnum.class);

  public final Type getType() { return TYPE; }

  /**
   * The default is ordinal 1, not 0; it must be declared after heatOnly so that it receives an
   * initialized instance.
   */
  public static final BJciN2EquipmentTypeEnum DEFAULT = heatOnly;
  public static final BJciN2EquipmentTypeEnum make(int ordinal)
  {
    // Resolves through the range of DEFAULT; make(5) returns heatCool.
    return (BJciN2EquipmentTypeEnum)DEFAULT.getRange().get(ordinal, false);
  }

  public static final BJciN2EquipmentTypeEnum make(String tag)
  {
    // Tag lookup in the same range.
    return (BJciN2EquipmentTypeEnum)DEFAULT.getRange().get(tag);
  }

  private BJciN2EquipmentTypeEnum(int ordinal)
  {
    super(ordinal);
  }
}
