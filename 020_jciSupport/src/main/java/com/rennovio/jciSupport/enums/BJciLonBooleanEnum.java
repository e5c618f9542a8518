/*
 * Defines a fixed three-value Baja enum with ordinals 0, 1 and -1, defaulting to boolFalse. Both
 * make methods look values up by ordinal or tag through the range of boolFalse.
 */
package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BJciLonBooleanEnum extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final int BOOL_FALSE = 0;
  public static final int BOOL_TRUE = 1;
  /**
   * The -1 ordinal sits outside the 0/1 pair, and DEFAULT is boolFalse rather than this value.
   */
  public static final int BOOL_NUL = -1;

  public static final BJciLonBooleanEnum boolFalse = new BJciLonBooleanEnum(BOOL_FALSE);
  public static final BJciLonBooleanEnum boolTrue = new BJciLonBooleanEnum(BOOL_TRUE);
  public static final BJciLonBooleanEnum boolNul = new BJciLonBooleanEnum(BOOL_NUL);


  public static final Type TYPE = Sys.loadType(BJciLonBooleanEnum.class);
  public final Type getType() { return TYPE; }

  public static final BJciLonBooleanEnum DEFAULT = boolFalse;

  public static final BJciLonBooleanEnum make(int ordinal) 
  {
    // make(-1) returns boolNul and make(1) returns boolTrue.
    return (BJciLonBooleanEnum)boolFalse.getRange().get(ordinal, false);
  }

  public static final BJciLonBooleanEnum make(String tag) 
  {
    return (BJciLonBooleanEnum)boolFalse.getRange().get(tag);
  }

  private BJciLonBooleanEnum(int ordinal) 
  { 
    super(ordinal); 
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
