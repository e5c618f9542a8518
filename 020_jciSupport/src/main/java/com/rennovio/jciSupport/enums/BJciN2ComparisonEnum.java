/*
 * Names the comparison to apply between two values, greater, less, equal or not equal, as four
 * single instances with ordinals 0 to 3, and greater is the DEFAULT. The make methods turn a
 * stored ordinal or a tag back into one of these instances.
 */
package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BJciN2ComparisonEnum
  extends BFrozenEnum
{
	public static final int GREATER          = 0; 
	public static final int LESS     	     = 1; 
	public static final int EQUAL			 = 2;
  	public static final int NOT_EQUAL	     = 3;
  
  public static final BJciN2ComparisonEnum greater				= new BJciN2ComparisonEnum(GREATER);
  public static final BJciN2ComparisonEnum less 				= new BJciN2ComparisonEnum(LESS);
  public static final BJciN2ComparisonEnum equal 	            = new BJciN2ComparisonEnum(EQUAL);
  public static final BJciN2ComparisonEnum notEqual 	        = new BJciN2ComparisonEnum(NOT_EQUAL);
  
  public static final Type TYPE = Sys.loadType(BJciN2ComparisonEnum.class);
  
  public static final BJciN2ComparisonEnum DEFAULT = greater;

  /**
   * For example, make(3) returns notEqual, since NOT_EQUAL is 3, and make(0) returns greater.
   */
  public static final BJciN2ComparisonEnum make(int ordinal)
  {
    return (BJciN2ComparisonEnum)greater.getRange().get(ordinal, false);
  }
  
  public static final BJciN2ComparisonEnum make(String tag)
  {
    return (BJciN2ComparisonEnum)greater.getRange().get(tag);
  }
  
  public final Type getType() 
  { 
    return TYPE; 
  }
 
  /**
   * Being private, the constructor keeps the class to these four instances.
   */
  private BJciN2ComparisonEnum(int ordinal)
  {
    super(ordinal);
  }
}
