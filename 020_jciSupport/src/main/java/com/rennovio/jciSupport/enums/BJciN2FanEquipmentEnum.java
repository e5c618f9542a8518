/*
 * Records which fan is fitted, none, single speed, two speed, three speed or variable speed, as
 * five instances with ordinals 0 through 4. The make methods resolve a stored ordinal or a tag to
 * one of them, and DEFAULT is noFan.
 */
package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BJciN2FanEquipmentEnum
  extends BFrozenEnum
{
	/**
	 * Each fixed-speed fan's ordinal equals its number of speeds, 1, 2 or 3. No fan is 0 and
	 * variable speed is 4.
	 */
	public static final int NO_FAN          = 0; 
	public static final int SINGLE_SPEED    = 1; 
	public static final int TWO_SPEED		= 2;
	public static final int THREE_SPEED		= 3;
	public static final int VARIABLE_SPEED	= 4;
  
  public static final BJciN2FanEquipmentEnum noFan				= new BJciN2FanEquipmentEnum(NO_FAN);
  public static final BJciN2FanEquipmentEnum singleSpeed 		= new BJciN2FanEquipmentEnum(SINGLE_SPEED);
  public static final BJciN2FanEquipmentEnum twoSpeed 			= new BJciN2FanEquipmentEnum(TWO_SPEED);
  public static final BJciN2FanEquipmentEnum threeSpeed 		= new BJciN2FanEquipmentEnum(THREE_SPEED);
  public static final BJciN2FanEquipmentEnum variableSpeed 		= new BJciN2FanEquipmentEnum(VARIABLE_SPEED);
  
  public static final Type TYPE = Sys.loadType(BJciN2FanEquipmentEnum.class);
  
  public static final BJciN2FanEquipmentEnum DEFAULT = noFan;

  /**
   * For example, make(2) returns twoSpeed, since TWO_SPEED is 2.
   */
  public static final BJciN2FanEquipmentEnum make(int ordinal)
  {
    return (BJciN2FanEquipmentEnum)noFan.getRange().get(ordinal, false);
  }
  
  public static final BJciN2FanEquipmentEnum make(String tag)
  {
    return (BJciN2FanEquipmentEnum)noFan.getRange().get(tag);
  }
  
  public final Type getType() 
  { 
    return TYPE; 
  }
 
  /**
   * Being private, the constructor keeps the set fixed at these five instances.
   */
  private BJciN2FanEquipmentEnum(int ordinal)
  {
    super(ordinal);
  }
}
