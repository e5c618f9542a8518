package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Allowable Unoccupied time periods for Tec unoccupied object
 */
public final class BJciN2TecUnOccTimeEnum
  extends BFrozenEnum
{

  /**
   * Each ordinal counts half hours, so the time is ordinal / 2 hours or ordinal * 30 minutes. For
   * example, ONE_AND_HALF_HOURS is 3, which gives 90 minutes, and TWENTY_FOUR_HOURS is 48, which
   * gives 1440 minutes. The int constants are the ordinals that make(int) maps back to, so
   * renumbering one changes what an existing number means.
   */
  public final static int ZERO_HOURS = 0;
  public final static BJciN2TecUnOccTimeEnum zeroHours = new BJciN2TecUnOccTimeEnum(ZERO_HOURS);
  public final static int HALF_HOUR = 1;
  public final static BJciN2TecUnOccTimeEnum halfHour = new BJciN2TecUnOccTimeEnum(HALF_HOUR);
  public final static int ONE_HOUR = 2;
  public final static BJciN2TecUnOccTimeEnum oneHour = new BJciN2TecUnOccTimeEnum(ONE_HOUR);
  public final static int ONE_AND_HALF_HOURS = 3;
  public final static BJciN2TecUnOccTimeEnum oneAndHalfHours = new BJciN2TecUnOccTimeEnum(ONE_AND_HALF_HOURS);
  public final static int TWO_HOURS = 4;
  public final static BJciN2TecUnOccTimeEnum twoHours = new BJciN2TecUnOccTimeEnum(TWO_HOURS);
  public final static int TWO_AND_HALF_HOURS = 5;
  public final static BJciN2TecUnOccTimeEnum twoAndHalfHours = new BJciN2TecUnOccTimeEnum(TWO_AND_HALF_HOURS);
  public final static int THREE_HOURS = 6;
  public final static BJciN2TecUnOccTimeEnum threeHours = new BJciN2TecUnOccTimeEnum(THREE_HOURS);
  public final static int THREE_AND_HALF_HOURS = 7;
  public final static BJciN2TecUnOccTimeEnum threeAndHalfHours = new BJciN2TecUnOccTimeEnum(THREE_AND_HALF_HOURS);
  public final static int FOUR_HOURS = 8;
  public final static BJciN2TecUnOccTimeEnum fourHours = new BJciN2TecUnOccTimeEnum(FOUR_HOURS);
  public final static int FOUR_AND_HALF_HOURS = 9;
  public final static BJciN2TecUnOccTimeEnum fourAndHalfHours = new BJciN2TecUnOccTimeEnum(FOUR_AND_HALF_HOURS);
  public final static int FIVE_HOURS = 10;
  public final static BJciN2TecUnOccTimeEnum fiveHours = new BJciN2TecUnOccTimeEnum(FIVE_HOURS);
  public final static int FIVE_AND_HALF_HOURS = 11;
  public final static BJciN2TecUnOccTimeEnum fiveAndHalfHours = new BJciN2TecUnOccTimeEnum(FIVE_AND_HALF_HOURS);
  public final static int SIX_HOURS = 12;
  public final static BJciN2TecUnOccTimeEnum sixHours = new BJciN2TecUnOccTimeEnum(SIX_HOURS);
  public final static int SIX_AND_HALF_HOURS = 13;
  public final static BJciN2TecUnOccTimeEnum sixAndHalfHours = new BJciN2TecUnOccTimeEnum(SIX_AND_HALF_HOURS);
  public final static int SEVEN_HOURS = 14;
  public final static BJciN2TecUnOccTimeEnum sevenHours = new BJciN2TecUnOccTimeEnum(SEVEN_HOURS);
  public final static int SEVEN_AND_HALF_HOURS = 15;
  public final static BJciN2TecUnOccTimeEnum sevenAndHalfHours = new BJciN2TecUnOccTimeEnum(SEVEN_AND_HALF_HOURS);
  public final static int EIGHT_HOURS = 16;
  public final static BJciN2TecUnOccTimeEnum eightHours = new BJciN2TecUnOccTimeEnum(EIGHT_HOURS);
  public final static int EIGHT_AND_HALF_HOURS = 17;
  public final static BJciN2TecUnOccTimeEnum eightAndHalfHours = new BJciN2TecUnOccTimeEnum(EIGHT_AND_HALF_HOURS);
  public final static int NINE_HOURS = 18;
  public final static BJciN2TecUnOccTimeEnum nineHours = new BJciN2TecUnOccTimeEnum(NINE_HOURS);
  public final static int NINE_AND_HALF_HOURS = 19;
  public final static BJciN2TecUnOccTimeEnum nineAndHalfHours = new BJciN2TecUnOccTimeEnum(NINE_AND_HALF_HOURS);
  public final static int TEN_HOURS = 20;
  public final static BJciN2TecUnOccTimeEnum tenHours = new BJciN2TecUnOccTimeEnum(TEN_HOURS);
  public final static int TEN_AND_HALF_HOURS = 21;
  public final static BJciN2TecUnOccTimeEnum tenAndHalfHours = new BJciN2TecUnOccTimeEnum(TEN_AND_HALF_HOURS);
  public final static int ELEVEN_HOURS = 22;
  public final static BJciN2TecUnOccTimeEnum elevenHours = new BJciN2TecUnOccTimeEnum(ELEVEN_HOURS);
  public final static int ELEVEN_AND_HALF_HOURS = 23;
  public final static BJciN2TecUnOccTimeEnum elevenAndHalfHours = new BJciN2TecUnOccTimeEnum(ELEVEN_AND_HALF_HOURS);
  public final static int TWELVE_HOURS = 24;
  public final static BJciN2TecUnOccTimeEnum twelveHours = new BJciN2TecUnOccTimeEnum(TWELVE_HOURS);
  public final static int TWELVE_AND_HALF_HOURS = 25;
  public final static BJciN2TecUnOccTimeEnum twelveAndHalfHours = new BJciN2TecUnOccTimeEnum(TWELVE_AND_HALF_HOURS);
  public final static int THIRTEEN_HOURS = 26;
  public final static BJciN2TecUnOccTimeEnum thirteenHours = new BJciN2TecUnOccTimeEnum(THIRTEEN_HOURS);
  public final static int THIRTEEN_AND_HALF_HOURS = 27;
  public final static BJciN2TecUnOccTimeEnum thirteenAndHalfHours = new BJciN2TecUnOccTimeEnum(THIRTEEN_AND_HALF_HOURS);
  public final static int FOURTEEN_HOURS = 28;
  public final static BJciN2TecUnOccTimeEnum fourteenHours = new BJciN2TecUnOccTimeEnum(FOURTEEN_HOURS);
  public final static int FOURTEEN_AND_HALF_HOURS = 29;
  public final static BJciN2TecUnOccTimeEnum fourteenAndHalfHours = new BJciN2TecUnOccTimeEnum(FOURTEEN_AND_HALF_HOURS);
  public final static int FIFTEEN_HOURS = 30;
  public final static BJciN2TecUnOccTimeEnum fifteenHours = new BJciN2TecUnOccTimeEnum(FIFTEEN_HOURS);
  public final static int FIFTEEN_AND_HALF_HOURS = 31;
  public final static BJciN2TecUnOccTimeEnum fifteenAndHalfHours = new BJciN2TecUnOccTimeEnum(FIFTEEN_AND_HALF_HOURS);
  public final static int SIXTEEN_HOURS = 32;
  public final static BJciN2TecUnOccTimeEnum sixteenHours = new BJciN2TecUnOccTimeEnum(SIXTEEN_HOURS);
  public final static int SIXTEEN_AND_HALF_HOURS = 33;
  public final static BJciN2TecUnOccTimeEnum sixteenAndHalfHours = new BJciN2TecUnOccTimeEnum(SIXTEEN_AND_HALF_HOURS);
  public final static int SEVENTEEN_HOURS = 34;
  public final static BJciN2TecUnOccTimeEnum seventeenHours = new BJciN2TecUnOccTimeEnum(SEVENTEEN_HOURS);
  public final static int SEVENTEEN_AND_HALF_HOURS = 35;
  public final static BJciN2TecUnOccTimeEnum seventeenAndHalfHours = new BJciN2TecUnOccTimeEnum(SEVENTEEN_AND_HALF_HOURS);
  public final static int EIGHTEEN_HOURS = 36;
  public final static BJciN2TecUnOccTimeEnum eighteenHours = new BJciN2TecUnOccTimeEnum(EIGHTEEN_HOURS);
  public final static int EIGHTEEN_AND_HALF_HOURS = 37;
  public final static BJciN2TecUnOccTimeEnum eighteenAndHalfHours = new BJciN2TecUnOccTimeEnum(EIGHTEEN_AND_HALF_HOURS);
  public final static int NINETEEN_HOURS = 38;
  public final static BJciN2TecUnOccTimeEnum nineteenHours = new BJciN2TecUnOccTimeEnum(NINETEEN_HOURS);
  public final static int NINETEEN_AND_HALF_HOURS = 39;
  public final static BJciN2TecUnOccTimeEnum nineteenAndHalfHours = new BJciN2TecUnOccTimeEnum(NINETEEN_AND_HALF_HOURS);
  public final static int TWENTY_HOURS = 40;
  public final static BJciN2TecUnOccTimeEnum twentyHours = new BJciN2TecUnOccTimeEnum(TWENTY_HOURS);
  public final static int TWENTY_AND_HALF_HOURS = 41;
  public final static BJciN2TecUnOccTimeEnum twentyAndHalfHours = new BJciN2TecUnOccTimeEnum(TWENTY_AND_HALF_HOURS);
  public final static int TWENTY_ONE_HOURS = 42;
  public final static BJciN2TecUnOccTimeEnum twentyOneHours = new BJciN2TecUnOccTimeEnum(TWENTY_ONE_HOURS);
  public final static int TWENTY_ONE_AND_HALF_HOURS = 43;
  public final static BJciN2TecUnOccTimeEnum twentyOneAndHalfHours = new BJciN2TecUnOccTimeEnum(TWENTY_ONE_AND_HALF_HOURS);
  public final static int TWENTY_TWO_HOURS = 44;
  public final static BJciN2TecUnOccTimeEnum twentyTwoHours = new BJciN2TecUnOccTimeEnum(TWENTY_TWO_HOURS);
  public final static int TWENTY_TWO_AND_HALF_HOURS = 45;
  public final static BJciN2TecUnOccTimeEnum twentyTwoAndHalfHours = new BJciN2TecUnOccTimeEnum(TWENTY_TWO_AND_HALF_HOURS);
  public final static int TWENTY_THREE_HOURS = 46;
  public final static BJciN2TecUnOccTimeEnum twentyThreeHours = new BJciN2TecUnOccTimeEnum(TWENTY_THREE_HOURS);
  public final static int TWENTY_THREE_AND_HALF_HOURS = 47;
  public final static BJciN2TecUnOccTimeEnum twentyThreeAndHalfHours = new BJciN2TecUnOccTimeEnum(TWENTY_THREE_AND_HALF_HOURS);
  /**
   * This is the top step, 48 half hours or one full day. No constant here covers an ordinal above
   * 48 or below 0.
   */
  public final static int TWENTY_FOUR_HOURS = 48;
  public final static BJciN2TecUnOccTimeEnum twentyFourHours = new BJciN2TecUnOccTimeEnum(TWENTY_FOUR_HOURS);

  public final Type getType()
  {
    return TYPE;
  }

  /**
   * Finds the constant for a half-hour count, such as 7 for threeAndHalfHours. zeroHours is only
   * the way into this type's range, so any other constant of the class would serve the same
   * purpose.
   */
  public static final BJciN2TecUnOccTimeEnum make(int ordinal)
  {
    return (BJciN2TecUnOccTimeEnum)zeroHours.getRange().get(ordinal, false);
  }

  /**
   * Looks a constant up by its tag instead of its ordinal, through the same range as make(int).
   */
  public static final BJciN2TecUnOccTimeEnum make(String tag)
  {
    return (BJciN2TecUnOccTimeEnum)zeroHours.getRange().get(tag);
  }


  /**
   * Private, so the constants above are the only instances this class creates.
   */
  private BJciN2TecUnOccTimeEnum(int ordinal)
  {
    super(ordinal);
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final Type TYPE = Sys.loadType(BJciN2TecUnOccTimeEnum.class);
  /**
   * This must stay below zeroHours. Static fields initialize in textual order, so declared any
   * earlier, DEFAULT would capture null.
   */
  public static final BJciN2TecUnOccTimeEnum DEFAULT = zeroHours;


/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
