/*
 * Gives the HVAC mode as one of four values, occupied, unoccupied, startup or shutdown, with
 * ordinals 0 to 3, each a single instance made at class load. The make methods map a stored
 * ordinal or a tag to one of them, and DEFAULT is occupied, ordinal 0.
 */
package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BJciN2HvacModeEnum
  extends BFrozenEnum
{
   public static final int OCCUPIED  		= 0; 
   public static final int UNOCCUPIED 		= 1; 
   public static final int STARTUP		    = 2;
   public static final int SHUTDOWN			= 3;
  
  public static final BJciN2HvacModeEnum occupied      = new BJciN2HvacModeEnum(OCCUPIED);
  public static final BJciN2HvacModeEnum unoccupied    = new BJciN2HvacModeEnum(UNOCCUPIED);
  public static final BJciN2HvacModeEnum startup     = new BJciN2HvacModeEnum(STARTUP);
  public static final BJciN2HvacModeEnum shutdown      = new BJciN2HvacModeEnum(SHUTDOWN);
  
  public static final Type TYPE = Sys.loadType(BJciN2HvacModeEnum.class);
    
  public static final BJciN2HvacModeEnum DEFAULT = occupied;

  /**
   * For example, make(2) returns startup, since STARTUP is 2, and make(3) returns shutdown.
   */
  public static final BJciN2HvacModeEnum make(int ordinal)
  {
    return (BJciN2HvacModeEnum)occupied.getRange().get(ordinal, false);
  }
  
  public static final BJciN2HvacModeEnum make(String tag)
  {
    return (BJciN2HvacModeEnum)occupied.getRange().get(tag);
  }
  
  public final Type getType() 
  { 
    return TYPE; 
  }
 
  /**
   * Being private, the constructor keeps the set of instances fixed at the four constants above.
   */
  private BJciN2HvacModeEnum(int ordinal)
  {
    super(ordinal);
  }
}
