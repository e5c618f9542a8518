package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Allowable temporary occupancy time periods for the Tec TOCCTIME object
 */
public final class BJciN2TecTempOccTimeEnum
  extends BFrozenEnum
{

  /**
   * Each ordinal counts half hours, so the time is ordinal / 2 hours or ordinal * 30 minutes. For
   * example, ONE_AND_HALF_HOURS is 3, which gives 90 minutes, and TWENTY_FOUR_HOURS is 48, which
   * gives 1440 minutes. The int constants are the ordinals that make(int) maps back to, so
   * renumbering one changes what an existing number means.
   */
  public final static int ZERO_HOURS = 0;
  public final static BJciN2TecTempOccTimeEnum zeroHours = new BJciN2TecTempOccTimeEnum(ZERO_HOURS);
  public final static int HALF_HOUR = 1;
  public final static BJciN2TecTempOccTimeEnum halfHour = new BJciN2TecTempOccTimeEnum(HALF_HOUR);
  public final static int ONE_HOUR = 2;
  public final static BJciN2TecTempOccTimeEnum oneHour = new BJciN2TecTempOccTimeEnum(ONE_HOUR);
  public final static int ONE_AND_HALF_HOURS = 3;
  public final static BJciN2TecTempOccTimeEnum oneAndHalfHours = new BJciN2TecTempOccTimeEnum(ONE_AND_HALF_HOURS);
  public final static int TWO_HOURS = 4;
  public final static BJciN2TecTempOccTimeEnum twoHours = new BJciN2TecTempOccTimeEnum(TWO_HOURS);
  public final static int TWO_AND_HALF_HOURS = 5;
  public final static BJciN2TecTempOccTimeEnum twoAndHalfHours = new BJciN2TecTempOccTimeEnum(TWO_AND_HALF_HOURS);
  public final static int THREE_HOURS = 6;
  public final static BJciN2TecTempOccTimeEnum threeHours = new BJciN2TecTempOccTimeEnum(THREE_HOURS);
  public final static int THREE_AND_HALF_HOURS = 7;
  public final static BJciN2TecTempOccTimeEnum threeAndHalfHours = new BJciN2TecTempOccTimeEnum(THREE_AND_HALF_HOURS);
  public final static int FOUR_HOURS = 8;
  public final static BJciN2TecTempOccTimeEnum fourHours = new BJciN2TecTempOccTimeEnum(FOUR_HOURS);
  public final static int FOUR_AND_HALF_HOURS = 9;
  public final static BJciN2TecTempOccTimeEnum fourAndHalfHours = new BJciN2TecTempOccTimeEnum(FOUR_AND_HALF_HOURS);
  public final static int FIVE_HOURS = 10;
  public final static BJciN2TecTempOccTimeEnum fiveHours = new BJciN2TecTempOccTimeEnum(FIVE_HOURS);
  public final static int FIVE_AND_HALF_HOURS = 11;
  public final static BJciN2TecTempOccTimeEnum fiveAndHalfHours = new BJciN2TecTempOccTimeEnum(FIVE_AND_HALF_HOURS);
  public final static int SIX_HOURS = 12;
  public final static BJciN2TecTempOccTimeEnum sixHours = new BJciN2TecTempOccTimeEnum(SIX_HOURS);
  public final static int SIX_AND_HALF_HOURS = 13;
  public final static BJciN2TecTempOccTimeEnum sixAndHalfHours = new BJciN2TecTempOccTimeEnum(SIX_AND_HALF_HOURS);
  public final static int SEVEN_HOURS = 14;
  public final static BJciN2TecTempOccTimeEnum sevenHours = new BJciN2TecTempOccTimeEnum(SEVEN_HOURS);
  public final static int SEVEN_AND_HALF_HOURS = 15;
  public final static BJciN2TecTempOccTimeEnum sevenAndHalfHours = new BJciN2TecTempOccTimeEnum(SEVEN_AND_HALF_HOURS);
  public final static int EIGHT_HOURS = 16;
  public final static BJciN2TecTempOccTimeEnum eightHours = new BJciN2TecTempOccTimeEnum(EIGHT_HOURS);
  public final static int EIGHT_AND_HALF_HOURS = 17;
  public final static BJciN2TecTempOccTimeEnum eightAndHalfHours = new BJciN2TecTempOccTimeEnum(EIGHT_AND_HALF_HOURS);
  public final static int NINE_HOURS = 18;
  public final static BJciN2TecTempOccTimeEnum nineHours = new BJciN2TecTempOccTimeEnum(NINE_HOURS);
  public final static int NINE_AND_HALF_HOURS = 19;
  public final static BJciN2TecTempOccTimeEnum nineAndHalfHours = new BJciN2TecTempOccTimeEnum(NINE_AND_HALF_HOURS);
  public final static int TEN_HOURS = 20;
  public final static BJciN2TecTempOccTimeEnum tenHours = new BJciN2TecTempOccTimeEnum(TEN_HOURS);
  public final static int TEN_AND_HALF_HOURS = 21;
  public final static BJciN2TecTempOccTimeEnum tenAndHalfHours = new BJciN2TecTempOccTimeEnum(TEN_AND_HALF_HOURS);
  public final static int ELEVEN_HOURS = 22;
  public final static BJciN2TecTempOccTimeEnum elevenHours = new BJciN2TecTempOccTimeEnum(ELEVEN_HOURS);
  public final static int ELEVEN_AND_HALF_HOURS = 23;
  public final static BJciN2TecTempOccTimeEnum elevenAndHalfHours = new BJciN2TecTempOccTimeEnum(ELEVEN_AND_HALF_HOURS);
  public final static int TWELVE_HOURS = 24;
  public final static BJciN2TecTempOccTimeEnum twelveHours = new BJciN2TecTempOccTimeEnum(TWELVE_HOURS);
  public final static int TWELVE_AND_HALF_HOURS = 25;
  public final static BJciN2TecTempOccTimeEnum twelveAndHalfHours = new BJciN2TecTempOccTimeEnum(TWELVE_AND_HALF_HOURS);
  public final static int THIRTEEN_HOURS = 26;
  public final static BJciN2TecTempOccTimeEnum thirteenHours = new BJciN2TecTempOccTimeEnum(THIRTEEN_HOURS);
  public final static int THIRTEEN_AND_HALF_HOURS = 27;
  public final static BJciN2TecTempOccTimeEnum thirteenAndHalfHours = new BJciN2TecTempOccTimeEnum(THIRTEEN_AND_HALF_HOURS);
  public final static int FOURTEEN_HOURS = 28;
  public final static BJciN2TecTempOccTimeEnum fourteenHours = new BJciN2TecTempOccTimeEnum(FOURTEEN_HOURS);
  public final static int FOURTEEN_AND_HALF_HOURS = 29;
  public final static BJciN2TecTempOccTimeEnum fourteenAndHalfHours = new BJciN2TecTempOccTimeEnum(FOURTEEN_AND_HALF_HOURS);
  public final static int FIFTEEN_HOURS = 30;
  public final static BJciN2TecTempOccTimeEnum fifteenHours = new BJciN2TecTempOccTimeEnum(FIFTEEN_HOURS);
  public final static int FIFTEEN_AND_HALF_HOURS = 31;
  public final static BJciN2TecTempOccTimeEnum fifteenAndHalfHours = new BJciN2TecTempOccTimeEnum(FIFTEEN_AND_HALF_HOURS);
  public final static int SIXTEEN_HOURS = 32;
  public final static BJciN2TecTempOccTimeEnum sixteenHours = new BJciN2TecTempOccTimeEnum(SIXTEEN_HOURS);
  public final static int SIXTEEN_AND_HALF_HOURS = 33;
  public final static BJciN2TecTempOccTimeEnum sixteenAndHalfHours = new BJciN2TecTempOccTimeEnum(SIXTEEN_AND_HALF_HOURS);
  public final static int SEVENTEEN_HOURS = 34;
  public final static BJciN2TecTempOccTimeEnum seventeenHours = new BJciN2TecTempOccTimeEnum(SEVENTEEN_HOURS);
  public final static int SEVENTEEN_AND_HALF_HOURS = 35;
  public final static BJciN2TecTempOccTimeEnum seventeenAndHalfHours = new BJciN2TecTempOccTimeEnum(SEVENTEEN_AND_HALF_HOURS);
  public final static int EIGHTEEN_HOURS = 36;
  public final static BJciN2TecTempOccTimeEnum eighteenHours = new BJciN2TecTempOccTimeEnum(EIGHTEEN_HOURS);
  public final static int EIGHTEEN_AND_HALF_HOURS = 37;
  public final static BJciN2TecTempOccTimeEnum eighteenAndHalfHours = new BJciN2TecTempOccTimeEnum(EIGHTEEN_AND_HALF_HOURS);
  public final static int NINETEEN_HOURS = 38;
  public final static BJciN2TecTempOccTimeEnum nineteenHours = new BJciN2TecTempOccTimeEnum(NINETEEN_HOURS);
  public final static int NINETEEN_AND_HALF_HOURS = 39;
  public final static BJciN2TecTempOccTimeEnum nineteenAndHalfHours = new BJciN2TecTempOccTimeEnum(NINETEEN_AND_HALF_HOURS);
  public final static int TWENTY_HOURS = 40;
  public final static BJciN2TecTempOccTimeEnum twentyHours = new BJciN2TecTempOccTimeEnum(TWENTY_HOURS);
  public final static int TWENTY_AND_HALF_HOURS = 41;
  public final static BJciN2TecTempOccTimeEnum twentyAndHalfHours = new BJciN2TecTempOccTimeEnum(TWENTY_AND_HALF_HOURS);
  public final static int TWENTY_ONE_HOURS = 42;
  public final static BJciN2TecTempOccTimeEnum twentyOneHours = new BJciN2TecTempOccTimeEnum(TWENTY_ONE_HOURS);
  public final static int TWENTY_ONE_AND_HALF_HOURS = 43;
  public final static BJciN2TecTempOccTimeEnum twentyOneAndHalfHours = new BJciN2TecTempOccTimeEnum(TWENTY_ONE_AND_HALF_HOURS);
  public final static int TWENTY_TWO_HOURS = 44;
  public final static BJciN2TecTempOccTimeEnum twentyTwoHours = new BJciN2TecTempOccTimeEnum(TWENTY_TWO_HOURS);
  public final static int TWENTY_TWO_AND_HALF_HOURS = 45;
  public final static BJciN2TecTempOccTimeEnum twentyTwoAndHalfHours = new BJciN2TecTempOccTimeEnum(TWENTY_TWO_AND_HALF_HOURS);
  public final static int TWENTY_THREE_HOURS = 46;
  public final static BJciN2TecTempOccTimeEnum twentyThreeHours = new BJciN2TecTempOccTimeEnum(TWENTY_THREE_HOURS);
  public final static int TWENTY_THREE_AND_HALF_HOURS = 47;
  public final static BJciN2TecTempOccTimeEnum twentyThreeAndHalfHours = new BJciN2TecTempOccTimeEnum(TWENTY_THREE_AND_HALF_HOURS);
  /**
   * This is the top step, 48 half hours or one full day. No constant here covers an ordinal above
   * 48 or below 0.
   */
  public final static int TWENTY_FOUR_HOURS = 48;
  public final static BJciN2TecTempOccTimeEnum twentyFourHours = new BJciN2TecTempOccTimeEnum(TWENTY_FOUR_HOURS);

  public final Type getType()
  {
    return TYPE;
  }

  /**
   * Finds the constant for a half-hour count, such as 7 for threeAndHalfHours. zeroHours is only
   * the way into this type's range, so any other constant of the class would serve the same
   * purpose.
   */
  public static final BJciN2TecTempOccTimeEnum make(int ordinal)
  {
    return (BJciN2TecTempOccTimeEnum)zeroHours.getRange().get(ordinal, false);
  }

  /**
   * Looks a constant up by its tag instead of its ordinal, through the same range as make(int).
   */
  public static final BJciN2TecTempOccTimeEnum make(String tag)
  {
    return (BJciN2TecTempOccTimeEnum)zeroHours.getRange().get(tag);
  }


  /**
   * Private, so the constants above are the only instances this class creates.
   */
  private BJciN2TecTempOccTimeEnum(int ordinal)
  {
    super(ordinal);
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final Type TYPE = Sys.loadType(BJciN2TecTempOccTimeEnum.class);
  /**
   * This must stay below zeroHours. Static fields initialize in textual order, so declared any
   * earlier, DEFAULT would capture null.
   */
  public static final BJciN2TecTempOccTimeEnum DEFAULT = zeroHours;


/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
