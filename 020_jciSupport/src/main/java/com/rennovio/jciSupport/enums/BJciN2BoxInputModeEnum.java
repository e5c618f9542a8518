/*
 * Lists the eight input modes that can be commanded to a VAV box, with ordinals 0 through 7, each
 * held as one instance built at class load. The make methods resolve a stored ordinal or a tag to
 * one of these instances. DEFAULT is auto, ordinal 0, and getType returns the Type loaded for the
 * class.
 */
package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  Input modes that can be commanded to a VAV box.
 *
 */
public final class BJciN2BoxInputModeEnum
  extends BFrozenEnum
{
   /**
    * These numbers differ from those in BJciN2BoxModeEnum for states with the same names. Warmup
    * is 1 here and 2 there, and shutdownClosed is 5 here and 0 there, so a value cannot be carried
    * between the two enums by its ordinal.
    */
   public static final int AUTO 			   		    = 0; 
   public static final int WARMUP				        = 1; 
   public static final int WATER_SYSTEM_FLUSH			= 2;
   public static final int AUTO_CALIBRATION			    = 3;
   public static final int SHUTDOWN_OPEN			    = 4;
   public static final int SHUTDOWN_CLOSED			    = 5;
   public static final int LOW_LIMIT			        	= 6;
   public static final int TEST_AND_BALANCE	            = 7;
  
  public static final BJciN2BoxInputModeEnum auto 				= new BJciN2BoxInputModeEnum(AUTO);
  public static final BJciN2BoxInputModeEnum warmup 			= new BJciN2BoxInputModeEnum(WARMUP);
  public static final BJciN2BoxInputModeEnum waterSystemFlush 	= new BJciN2BoxInputModeEnum(WATER_SYSTEM_FLUSH);
  public static final BJciN2BoxInputModeEnum autoCalibration 	= new BJciN2BoxInputModeEnum(AUTO_CALIBRATION);
  public static final BJciN2BoxInputModeEnum shutdownOpen 		= new BJciN2BoxInputModeEnum(SHUTDOWN_OPEN);
  public static final BJciN2BoxInputModeEnum shutdownClosed 	= new BJciN2BoxInputModeEnum(SHUTDOWN_CLOSED);
  public static final BJciN2BoxInputModeEnum lowLimit 			= new BJciN2BoxInputModeEnum(LOW_LIMIT);
  public static final BJciN2BoxInputModeEnum testAndBalance	    = new BJciN2BoxInputModeEnum(TEST_AND_BALANCE);
  
  public static final Type TYPE = Sys.loadType(BJciN2BoxInputModeEnum.class);
  
  public static final BJciN2BoxInputModeEnum DEFAULT = auto;

  /**
   * For example, make(5) returns shutdownClosed, since SHUTDOWN_CLOSED is 5 and that instance was
   * built with it.
   */
  public static final BJciN2BoxInputModeEnum make(int ordinal)
  {
    return (BJciN2BoxInputModeEnum)auto.getRange().get(ordinal, false);
  }
  
  public static final BJciN2BoxInputModeEnum make(String tag)
  {
    return (BJciN2BoxInputModeEnum)auto.getRange().get(tag);
  }
  
  public final Type getType() 
  { 
    return TYPE; 
  }
 
  /**
   * Being private, the constructor keeps the set of instances fixed at the eight constants above.
   */
  private BJciN2BoxInputModeEnum(int ordinal)
  {
    super(ordinal);
  }
}
