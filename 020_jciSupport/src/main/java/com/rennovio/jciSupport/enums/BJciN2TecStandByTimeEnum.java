package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJciN2TecStandByTimeEnum specifies a TEC standby time in half-hour steps.
 */
public final class BJciN2TecStandByTimeEnum extends BFrozenEnum{

////////////////////////////////////////////////////////////////
// Enum Range
////////////////////////////////////////////////////////////////
  public final static int HALF_HOUR                     = 0;
  /**
   * Each ordinal n stands for n + 1 half-hours, so hours equal (n + 1) / 2. Ordinal 1 is 2
   * half-hours, which is one hour.
   */
  public final static int ONE_HOUR                      = 1;
  public final static int ONE_AND_HALF_HOURS            = 2;
  public final static int TWO_HOURS                     = 3;
  public final static int TWO_AND_HALF_HOURS            = 4;
  public final static int THREE_HOURS                   = 5;
  public final static int THREE_AND_HALF_HOURS          = 6;
  public final static int FOUR_HOURS                    = 7;
  public final static int FOUR_AND_HALF_HOURS           = 8;
  /**
   * Ordinal 9 gives 10 half-hours, which is five hours. Odd ordinals land on whole hours and even
   * ordinals on half hours.
   */
  public final static int FIVE_HOURS                    = 9;
  public final static int FIVE_AND_HALF_HOURS           = 10;
  public final static int SIX_HOURS                     = 11;
  public final static int SIX_AND_HALF_HOURS            = 12;
  public final static int SEVEN_HOURS                   = 13;
  public final static int SEVEN_AND_HALF_HOURS          = 14;
  /**
   * Ordinal 15 gives 16 half-hours, which is eight hours. The ordinal always trails the half-hour
   * count by one.
   */
  public final static int EIGHT_HOURS                   = 15;
  public final static int EIGHT_AND_HALF_HOURS          = 16;
  public final static int NINE_HOURS                    = 17;
  public final static int NINE_AND_HALF_HOURS           = 18;
  public final static int TEN_HOURS                     = 19;
  public final static int TEN_AND_HALF_HOURS            = 20;
  public final static int ELEVEN_HOURS                  = 21;
  public final static int ELEVEN_AND_HALF_HOURS         = 22;
  /**
   * Ordinal 23 gives 24 half-hours, which is twelve hours.
   */
  public final static int TWELVE_HOURS                  = 23;
  public final static int TWELVE_AND_HALF_HOURS         = 24;
  public final static int THIRTEEN_HOURS                = 25;
  public final static int THIRTEEN_AND_HALF_HOURS       = 26;
  public final static int FOURTEEN_HOURS                = 27;
  public final static int FOURTEEN_AND_HALF_HOURS       = 28;
  public final static int FIFTEEN_HOURS                 = 29;
  public final static int FIFTEEN_AND_HALF_HOURS        = 30;
  public final static int SIXTEEN_HOURS                 = 31;
  public final static int SIXTEEN_AND_HALF_HOURS        = 32;
  public final static int SEVENTEEN_HOURS               = 33;
  public final static int SEVENTEEN_AND_HALF_HOURS      = 34;
  public final static int EIGHTEEN_HOURS                = 35;
  public final static int EIGHTEEN_AND_HALF_HOURS       = 36;
  public final static int NINETEEN_HOURS                = 37;
  public final static int NINETEEN_AND_HALF_HOURS       = 38;
  /**
   * Ordinal 39 gives 40 half-hours, which is twenty hours.
   */
  public final static int TWENTY_HOURS                  = 39;
  public final static int TWENTY_AND_HALF_HOURS         = 40;
  public final static int TWENTY_ONE_HOURS              = 41;
  public final static int TWENTY_ONE_AND_HALF_HOURS     = 42;
  public final static int TWENTY_TWO_HOURS              = 43;
  public final static int TWENTY_TWO_AND_HALF_HOURS     = 44;
  public final static int TWENTY_THREE_HOURS            = 45;
  public final static int TWENTY_THREE_AND_HALF_HOURS   = 46;
  /**
   * TWENTY_FOUR_HOURS at 47 is the top of the range, 48 half-hours. The range has 48 entries, 0
   * through 47, with no gaps, so no ordinal stands for a zero-length standby.
   */
  public final static int TWENTY_FOUR_HOURS             = 47;



  /**
   * Every int above is paired with exactly one instance here built from the same value, and the
   * two lists must be kept in step. halfHour, ordinal 0 and the shortest step, is DEFAULT. It must
   * therefore be declared above DEFAULT, since static fields initialize in textual order.
   */
  public static final BJciN2TecStandByTimeEnum halfHour = new BJciN2TecStandByTimeEnum(HALF_HOUR);

  public static final BJciN2TecStandByTimeEnum oneHour = new BJciN2TecStandByTimeEnum(ONE_HOUR);

  public static final BJciN2TecStandByTimeEnum oneAndHalfHours = new BJciN2TecStandByTimeEnum(ONE_AND_HALF_HOURS);

  public static final BJciN2TecStandByTimeEnum twoHours = new BJciN2TecStandByTimeEnum(TWO_HOURS);

  public static final BJciN2TecStandByTimeEnum twoAndHalfHours = new BJciN2TecStandByTimeEnum(TWO_AND_HALF_HOURS);

  public static final BJciN2TecStandByTimeEnum threeHours = new BJciN2TecStandByTimeEnum(THREE_HOURS);

  public static final BJciN2TecStandByTimeEnum threeAndHalfHours = new BJciN2TecStandByTimeEnum(THREE_AND_HALF_HOURS);

  public static final BJciN2TecStandByTimeEnum fourHours = new BJciN2TecStandByTimeEnum(FOUR_HOURS);

  public static final BJciN2TecStandByTimeEnum fourAndHalfHours = new BJciN2TecStandByTimeEnum(FOUR_AND_HALF_HOURS);

  public static final BJciN2TecStandByTimeEnum fiveHours = new BJciN2TecStandByTimeEnum(FIVE_HOURS);

  public static final BJciN2TecStandByTimeEnum fiveAndHalfHours = new BJciN2TecStandByTimeEnum(FIVE_AND_HALF_HOURS);

  public static final BJciN2TecStandByTimeEnum sixHours = new BJciN2TecStandByTimeEnum(SIX_HOURS);

  public static final BJciN2TecStandByTimeEnum sixAndHalfHours = new BJciN2TecStandByTimeEnum(SIX_AND_HALF_HOURS);

  public static final BJciN2TecStandByTimeEnum sevenHours = new BJciN2TecStandByTimeEnum(SEVEN_HOURS);

  public static final BJciN2TecStandByTimeEnum sevenAndHalfHours = new BJciN2TecStandByTimeEnum(SEVEN_AND_HALF_HOURS);

  public static final BJciN2TecStandByTimeEnum eightHours = new BJciN2TecStandByTimeEnum(EIGHT_HOURS);

  public static final BJciN2TecStandByTimeEnum eightAndHalfHours = new BJciN2TecStandByTimeEnum(EIGHT_AND_HALF_HOURS);

  public static final BJciN2TecStandByTimeEnum nineHours = new BJciN2TecStandByTimeEnum(NINE_HOURS);

  public static final BJciN2TecStandByTimeEnum nineAndHalfHours = new BJciN2TecStandByTimeEnum(NINE_AND_HALF_HOURS);

  public static final BJciN2TecStandByTimeEnum tenHours = new BJciN2TecStandByTimeEnum(TEN_HOURS);

  public static final BJciN2TecStandByTimeEnum tenAndHalfHours = new BJciN2TecStandByTimeEnum(TEN_AND_HALF_HOURS);

  public static final BJciN2TecStandByTimeEnum elevenHours = new BJciN2TecStandByTimeEnum(ELEVEN_HOURS);

  public static final BJciN2TecStandByTimeEnum elevenAndHalfHours = new BJciN2TecStandByTimeEnum(ELEVEN_AND_HALF_HOURS);

  public static final BJciN2TecStandByTimeEnum twelveHours = new BJciN2TecStandByTimeEnum(TWELVE_HOURS);

  public static final BJciN2TecStandByTimeEnum twelveAndHalfHours = new BJciN2TecStandByTimeEnum(TWELVE_AND_HALF_HOURS);

  public static final BJciN2TecStandByTimeEnum thirteenHours = new BJciN2TecStandByTimeEnum(THIRTEEN_HOURS);

  public static final BJciN2TecStandByTimeEnum thirteenAndHalfHours = new BJciN2TecStandByTimeEnum(THIRTEEN_AND_HALF_HOURS);

  public static final BJciN2TecStandByTimeEnum fourteenHours = new BJciN2TecStandByTimeEnum(FOURTEEN_HOURS);

  public static final BJciN2TecStandByTimeEnum fourteenAndHalfHours = new BJciN2TecStandByTimeEnum(FOURTEEN_AND_HALF_HOURS);

  public static final BJciN2TecStandByTimeEnum fifteenHours = new BJciN2TecStandByTimeEnum(FIFTEEN_HOURS);

  public static final BJciN2TecStandByTimeEnum fifteenAndHalfHours = new BJciN2TecStandByTimeEnum(FIFTEEN_AND_HALF_HOURS);

  public static final BJciN2TecStandByTimeEnum sixteenHours = new BJciN2TecStandByTimeEnum(SIXTEEN_HOURS);

  public static final BJciN2TecStandByTimeEnum sixteenAndHalfHours = new BJciN2TecStandByTimeEnum(SIXTEEN_AND_HALF_HOURS);

  public static final BJciN2TecStandByTimeEnum seventeenHours = new BJciN2TecStandByTimeEnum(SEVENTEEN_HOURS);

  public static final BJciN2TecStandByTimeEnum seventeenAndHalfHours = new BJciN2TecStandByTimeEnum(SEVENTEEN_AND_HALF_HOURS);

  public static final BJciN2TecStandByTimeEnum eighteenHours = new BJciN2TecStandByTimeEnum(EIGHTEEN_HOURS);

  public static final BJciN2TecStandByTimeEnum eighteenAndHalfHours = new BJciN2TecStandByTimeEnum(EIGHTEEN_AND_HALF_HOURS);

  public static final BJciN2TecStandByTimeEnum nineteenHours = new BJciN2TecStandByTimeEnum(NINETEEN_HOURS);

  public static final BJciN2TecStandByTimeEnum nineteenAndHalfHours = new BJciN2TecStandByTimeEnum(NINETEEN_AND_HALF_HOURS);

  public static final BJciN2TecStandByTimeEnum twentyHours = new BJciN2TecStandByTimeEnum(TWENTY_HOURS);

  public static final BJciN2TecStandByTimeEnum twentyAndHalfHours = new BJciN2TecStandByTimeEnum(TWENTY_AND_HALF_HOURS);

  public static final BJciN2TecStandByTimeEnum twentyOneHours = new BJciN2TecStandByTimeEnum(TWENTY_ONE_HOURS);

  public static final BJciN2TecStandByTimeEnum twentyOneAndHalfHours = new BJciN2TecStandByTimeEnum(TWENTY_ONE_AND_HALF_HOURS);

  public static final BJciN2TecStandByTimeEnum twentyTwoHours = new BJciN2TecStandByTimeEnum(TWENTY_TWO_HOURS);

  public static final BJciN2TecStandByTimeEnum twentyTwoAndHalfHours = new BJciN2TecStandByTimeEnum(TWENTY_TWO_AND_HALF_HOURS);

  public static final BJciN2TecStandByTimeEnum twentyThreeHours = new BJciN2TecStandByTimeEnum(TWENTY_THREE_HOURS);

  public static final BJciN2TecStandByTimeEnum twentyThreeAndHalfHours = new BJciN2TecStandByTimeEnum(TWENTY_THREE_AND_HALF_HOURS);

  /**
   * twentyFourHours, ordinal 47, is the last instance. A step beyond 24 hours would take ordinal
   * 48 and would need both a new int and a new instance.
   */
  public static final BJciN2TecStandByTimeEnum twentyFourHours = new BJciN2TecStandByTimeEnum(TWENTY_FOUR_HOURS);

  /**
   * @return  the enum with the specified ordinal
   */
  public static final BJciN2TecStandByTimeEnum make(int ordinal)
  {
    // The ordinal is an index, not a duration: make(4) returns twoAndHalfHours, not four hours. To
    // get an ordinal from hours h in half-hour steps, use 2h − 1; for example, 8 hours gives 15.
    // From minutes m, a multiple of 30, the ordinal is m / 30 − 1; for example, 90 minutes gives
    // 2.
    return (BJciN2TecStandByTimeEnum)halfHour.getRange().get(ordinal, false);
  }

  /**
   * @return  the enum with the specified tag
   */
  public static final BJciN2TecStandByTimeEnum make(String tag)
  {
    // This looks up by tag. Numeric ordinals 0 to 47 go through make(int) instead.
    return (BJciN2TecStandByTimeEnum)halfHour.getRange().get(tag);
  }
  
  

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  /** Returns the Type associated with this enum's class. */
  public final Type getType() { return TYPE; }
  
  /** Type for BJciN2TecStandByTimeEnum. */
  public static final Type TYPE = Sys.loadType(BJciN2TecStandByTimeEnum.class);
  
  /** Default value: halfHour. */
  public static final BJciN2TecStandByTimeEnum DEFAULT = halfHour;
  
  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  /** Private Constructor. */
  private BJciN2TecStandByTimeEnum(int ordinal) { super(ordinal); }
}
