/*
 * Describes how heating and cooling equipment is arranged, heat only, cool only, single output,
 * split range or heat/cool, as five instances built once at class load. The make methods map a
 * stored ordinal or a tag to one of them, and DEFAULT is heatOnly.
 */
package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BJciN2EquipmentTypeEnum
  extends BFrozenEnum
{
   /**
    * Numbering starts at 1, not 0, so no constant has ordinal 0 and DEFAULT carries ordinal 1. The
    * values run from 1 to 5.
    */
   public static final int HEAT_ONLY 		 			= 1; 
   public static final int COOL_ONLY		 			= 2; 
   public static final int SINGLE_OUTPUT	 			= 3;
   public static final int SPLIT_RANGE		 			= 4;
   public static final int HEAT_COOL  		 			= 5;  
  
  public static final BJciN2EquipmentTypeEnum heatOnly 		= new BJciN2EquipmentTypeEnum(HEAT_ONLY);
  public static final BJciN2EquipmentTypeEnum coolOnly 		= new BJciN2EquipmentTypeEnum(COOL_ONLY);
  public static final BJciN2EquipmentTypeEnum singleOutput 	= new BJciN2EquipmentTypeEnum(SINGLE_OUTPUT);
  public static final BJciN2EquipmentTypeEnum splitRange 	= new BJciN2EquipmentTypeEnum(SPLIT_RANGE);
  public static final BJciN2EquipmentTypeEnum heatCool 		= new BJciN2EquipmentTypeEnum(HEAT_COOL);  
  
  public static final Type TYPE = Sys.loadType(BJciN2EquipmentTypeEnum.class);
  
  public static final BJciN2EquipmentTypeEnum DEFAULT = heatOnly;

  /**
   * For example, make(5) returns heatCool, while ordinal 0 matches none of the constants above.
   */
  public static final BJciN2EquipmentTypeEnum make(int ordinal)
  {
    return (BJciN2EquipmentTypeEnum)heatOnly.getRange().get(ordinal, false);
  }
  
  public static final BJciN2EquipmentTypeEnum make(String tag)
  {
    return (BJciN2EquipmentTypeEnum)heatOnly.getRange().get(tag);
  }
  
  public final Type getType() 
  { 
    return TYPE; 
  }
 
  /**
   * Being private, the constructor limits instances to the five constants above.
   */
  private BJciN2EquipmentTypeEnum(int ordinal)
  {
    super(ordinal);
  }
}
