/*
 * Gives the fan arrangement as one of four values, no fan, series, parallel or parallel flow, with
 * ordinals 0 to 3. Each value is one instance made at class load. The make methods turn a stored
 * ordinal or a tag back into it, and DEFAULT is noFan.
 */
package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BJciN2FanTypeEnum
  extends BFrozenEnum
{
	/**
	 * NO_FAN is 0 both here and in BJciN2FanEquipmentEnum, but the two are separate final classes,
	 * so their instances are never interchangeable.
	 */
	public static final int NO_FAN 					    = 0; 
	public static final int SERIES_FAN 					= 1; 
	public static final int PARALLEL_FAN				= 2;
	public static final int PARALLEL_FLOW_FAN			= 3;
  
  public static final BJciN2FanTypeEnum noFan				    = new BJciN2FanTypeEnum(NO_FAN);
  public static final BJciN2FanTypeEnum seriesFan 			    = new BJciN2FanTypeEnum(SERIES_FAN);
  public static final BJciN2FanTypeEnum parallelFan 			= new BJciN2FanTypeEnum(PARALLEL_FAN);
  public static final BJciN2FanTypeEnum parallelFlowFan 		= new BJciN2FanTypeEnum(PARALLEL_FLOW_FAN);
  
  public static final Type TYPE = Sys.loadType(BJciN2FanTypeEnum.class);
  
  public static final BJciN2FanTypeEnum DEFAULT = noFan;

  /**
   * For example, make(1) returns seriesFan, since SERIES_FAN is 1.
   */
  public static final BJciN2FanTypeEnum make(int ordinal)
  {
    return (BJciN2FanTypeEnum)noFan.getRange().get(ordinal, false);
  }
  
  public static final BJciN2FanTypeEnum make(String tag)
  {
    return (BJciN2FanTypeEnum)noFan.getRange().get(tag);
  }
  
  public final Type getType() 
  { 
    return TYPE; 
  }
 
  private BJciN2FanTypeEnum(int ordinal)
  {
    super(ordinal);
  }
}
