/*
 * Holds the five modes an application can run in, auto, off, heat, cool and fan only, as single
 * instances with ordinals 0 through 4. The make methods map a stored ordinal or a tag back to one
 * of them, and DEFAULT gives auto, ordinal 0.
 */
package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BJciN2ApplicationModeEnum
  extends BFrozenEnum
{
    public static final int AUTO						= 0; 
    public static final int OFF							= 1; 
    public static final int HEAT						= 2;
    public static final int COOL						= 3;
    public static final int FAN_ONLY					= 4;
  
  public static final BJciN2ApplicationModeEnum auto 				= new BJciN2ApplicationModeEnum(AUTO);
  public static final BJciN2ApplicationModeEnum off 				= new BJciN2ApplicationModeEnum(OFF);
  public static final BJciN2ApplicationModeEnum heat 				= new BJciN2ApplicationModeEnum(HEAT);
  public static final BJciN2ApplicationModeEnum cool 				= new BJciN2ApplicationModeEnum(COOL);
  public static final BJciN2ApplicationModeEnum fanOnly 		    = new BJciN2ApplicationModeEnum(FAN_ONLY);
  
  public static final Type TYPE = Sys.loadType(BJciN2ApplicationModeEnum.class);
  
  public static final BJciN2ApplicationModeEnum DEFAULT = auto;

  /**
   * For example, make(4) returns fanOnly, since FAN_ONLY is 4. The cast relies on the range
   * reached through auto holding values of this class only.
   */
  public static final BJciN2ApplicationModeEnum make(int ordinal)
  {
    return (BJciN2ApplicationModeEnum)auto.getRange().get(ordinal, false);
  }
  
  public static final BJciN2ApplicationModeEnum make(String tag)
  {
    return (BJciN2ApplicationModeEnum)auto.getRange().get(tag);
  }
  
  public final Type getType() 
  { 
    return TYPE; 
  }
 
  /**
   * Being private, the constructor limits the class to the five constants above.
   */
  private BJciN2ApplicationModeEnum(int ordinal)
  {
    super(ordinal);
  }
}
