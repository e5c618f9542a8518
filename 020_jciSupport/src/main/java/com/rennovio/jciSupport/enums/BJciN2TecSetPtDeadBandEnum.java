package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJciN2TecSetPtDeadBandEnum specifies a TEC set point dead band.
 */
public final class BJciN2TecSetPtDeadBandEnum extends BFrozenEnum{

////////////////////////////////////////////////////////////////
// Enum Range
////////////////////////////////////////////////////////////////

  public final static int TWO_DEG_FONE_DEG_C             = 0;
  /**
   * The ordinal is not the band width. Degrees F equal the ordinal plus 2, so ordinal 1 means 3
   * °F, paired with 1.5 °C.
   */
  public final static int THREE_DEG_FONE_AND_HALF_DEG_C  = 1;
  /**
   * The Celsius figure in each name is half the Fahrenheit figure, e.g. 4 °F with 2 °C. This is a
   * rounded pairing, not an exact conversion of the interval.
   */
  public final static int FOUR_DEG_FTWO_DEG_C            = 2;



  public static final BJciN2TecSetPtDeadBandEnum twoDegFOneDegC = new BJciN2TecSetPtDeadBandEnum(TWO_DEG_FONE_DEG_C);

  public static final BJciN2TecSetPtDeadBandEnum threeDegFOneAndHalfDegC = new BJciN2TecSetPtDeadBandEnum(THREE_DEG_FONE_AND_HALF_DEG_C);

  public static final BJciN2TecSetPtDeadBandEnum fourDegFTwoDegC = new BJciN2TecSetPtDeadBandEnum(FOUR_DEG_FTWO_DEG_C);

  /**
   * @return  the enum with the specified ordinal
   */
  public static final BJciN2TecSetPtDeadBandEnum make(int ordinal)
  {
    // Only ordinals 0 to 2 have a matching instance in this range.
    return (BJciN2TecSetPtDeadBandEnum)twoDegFOneDegC.getRange().get(ordinal, false);
  }

  /**
   * @return  the enum with the specified tag
   */
  public static final BJciN2TecSetPtDeadBandEnum make(String tag)
  {
    return (BJciN2TecSetPtDeadBandEnum)twoDegFOneDegC.getRange().get(tag);
  }
  
  

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  /** Returns the Type associated with this enum's class. */
  public final Type getType() { return TYPE; }
  
  /** Type for BJciN2TecSetPtDeadBandEnum. */
  public static final Type TYPE = Sys.loadType(BJciN2TecSetPtDeadBandEnum.class);
  
  /** Default value: twoDegFOneDegC. */
  public static final BJciN2TecSetPtDeadBandEnum DEFAULT = twoDegFOneDegC;
  
  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  /** Private Constructor. */
  private BJciN2TecSetPtDeadBandEnum(int ordinal) { super(ordinal); }
}
