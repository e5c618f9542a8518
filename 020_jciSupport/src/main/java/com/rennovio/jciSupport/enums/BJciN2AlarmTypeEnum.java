/*
 * Gives the alarm category used with a fan coil as four fixed values, invalid, condensation,
 * general alarm and compressor cutout. Each value is one instance made once at class load with its
 * int ordinal. The make methods turn a stored ordinal or a tag back into one of these instances,
 * and getType reports the Type that Sys.loadType registers for the class.
 */
package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Defines what type of alarm is used with a fan coil: 
 * - Invalid
 * - Condensation
 * - General
 * - Compressor Cutout.
 *
 */
public final class BJciN2AlarmTypeEnum
  extends BFrozenEnum
{
   public static final int INVALID		 		= 0; 
   public static final int CONDENSATION			 	= 1; 
   public static final int GENERAL_ALARM		 	= 2; 
   public static final int COMPRESSOR_CUTOUT        = 3;
   
   public static final BJciN2AlarmTypeEnum invalid  		= new BJciN2AlarmTypeEnum(INVALID);
   public static final BJciN2AlarmTypeEnum condensation 	= new BJciN2AlarmTypeEnum(CONDENSATION);
   public static final BJciN2AlarmTypeEnum generalAlarm 	= new BJciN2AlarmTypeEnum(GENERAL_ALARM);
   public static final BJciN2AlarmTypeEnum compressorCutout = new BJciN2AlarmTypeEnum(COMPRESSOR_CUTOUT);
  
  public static final Type TYPE = Sys.loadType(BJciN2AlarmTypeEnum.class);

  public static final BJciN2AlarmTypeEnum DEFAULT = invalid;

  /**
   * Looks the ordinal up in the range reached through invalid. For example, make(3) returns
   * compressorCutout, because COMPRESSOR_CUTOUT is 3 and that instance was built with it.
   */
  public static final BJciN2AlarmTypeEnum make(int ordinal)
  {
    return (BJciN2AlarmTypeEnum)invalid.getRange().get(ordinal, false);
  }
  
  public static final BJciN2AlarmTypeEnum make(String tag)
  {
    return (BJciN2AlarmTypeEnum)invalid.getRange().get(tag);
  }
  
  public final Type getType() 
  { 
    return TYPE; 
  }
 
   /**
    * Being private, the constructor lets no instances exist but the four constants above, so make
    * always hands back one of them.
    */
   private BJciN2AlarmTypeEnum(int ordinal)
  {
    super(ordinal);
  }
}
