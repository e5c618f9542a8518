/*
 * Gives the operation mode a VAV box reports as one of eight values with ordinals 0 through 7,
 * each a single instance made when the class loads. The make methods convert a stored ordinal or a
 * tag into one of these instances. DEFAULT is shutdownClosed, ordinal 0.
 */
package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
* This enumeration represents VAV box operation modes:
* 
* 		           SHUTDOWN_CLOSED    =0
* 		             SHUTDOWN_OPEN    =1
* 		                    WARMUP    =2
* 		          WATER_SYSTEM_FLUSH  =3
* 		                 LOW_LIMIT    =4
* 		                 SATISFIED    =5
* 		                   COOLING    =6
* 		                   HEATING    =7
* 
*/
public final class BJciN2BoxModeEnum
  extends BFrozenEnum
{
	/**
	 * Ordinal 0 means shutdownClosed here, while in BJciN2BoxInputModeEnum 0 means auto and
	 * shutdownClosed is 5. Satisfied, cooling and heating, at 5 to 7, have no counterpart in that
	 * enum, so the two cannot be converted by number.
	 */
	public static final int SHUTDOWN_CLOSED 			= 0;
	public static final int SHUTDOWN_OPEN				= 1;
	public static final int WARMUP      				= 2;
	public static final int WATER_SYSTEM_FLUSH 	    	= 3;
	public static final int LOW_LIMIT					= 4;
	public static final int SATISFIED					= 5;
	public static final int COOLING						= 6;
	public static final int HEATING						= 7;
  
  public static final BJciN2BoxModeEnum shutdownClosed 	 = new BJciN2BoxModeEnum(SHUTDOWN_CLOSED);
  public static final BJciN2BoxModeEnum shutdownOpen 	 = new BJciN2BoxModeEnum(SHUTDOWN_OPEN);
  public static final BJciN2BoxModeEnum warmup 			 = new BJciN2BoxModeEnum(WARMUP);
  public static final BJciN2BoxModeEnum waterSystemFlush = new BJciN2BoxModeEnum(WATER_SYSTEM_FLUSH);
  public static final BJciN2BoxModeEnum lowLimit 		 = new BJciN2BoxModeEnum(LOW_LIMIT);
  public static final BJciN2BoxModeEnum satisfied 		 = new BJciN2BoxModeEnum(SATISFIED);
   public static final BJciN2BoxModeEnum cooling 		 = new BJciN2BoxModeEnum(COOLING);
  public static final BJciN2BoxModeEnum heating 	     = new BJciN2BoxModeEnum(HEATING);
  
  public static final Type TYPE = Sys.loadType(BJciN2BoxModeEnum.class);
  
  public static final BJciN2BoxModeEnum DEFAULT = shutdownClosed;

  /**
   * The lookup goes through the range of shutdownClosed, the first instance. For example, make(6)
   * returns cooling, since COOLING is 6.
   */
  public static final BJciN2BoxModeEnum make(int ordinal)
  {
    return (BJciN2BoxModeEnum)shutdownClosed.getRange().get(ordinal, false);
  }
  
  public static final BJciN2BoxModeEnum make(String tag)
  {
    return (BJciN2BoxModeEnum)shutdownClosed.getRange().get(tag);
  }
  
  public final Type getType() 
  { 
    return TYPE; 
  }
 
  /**
   * Being private, the constructor allows no instances beyond the eight constants above.
   */
  private BJciN2BoxModeEnum(int ordinal)
  {
    super(ordinal);
  }
}
