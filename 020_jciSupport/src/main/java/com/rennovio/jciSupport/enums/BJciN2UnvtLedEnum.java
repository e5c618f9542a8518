package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BJciN2UnvtLedEnum
  extends BFrozenEnum
{
  public final static int OCCUPIED = 0;
  public final static BJciN2UnvtLedEnum occupied = new BJciN2UnvtLedEnum(OCCUPIED);
  public final static int UNOCCUPIED = 1;
  public final static BJciN2UnvtLedEnum unoccupied = new BJciN2UnvtLedEnum(UNOCCUPIED);
  public final static int BYPASS = 2;
  public final static BJciN2UnvtLedEnum bypass = new BJciN2UnvtLedEnum(BYPASS);
  public final static int STANDBY = 3;
  public final static BJciN2UnvtLedEnum standby = new BJciN2UnvtLedEnum(STANDBY);
  public final static int ALARM = 4;
  public final static BJciN2UnvtLedEnum alarm = new BJciN2UnvtLedEnum(ALARM);
  /**
   * 255 stands apart from 0 to 4, so ordinals 5 to 254 have no constant.
   */
  public final static int NULL_LED = 255;
  public final static BJciN2UnvtLedEnum nullLed = new BJciN2UnvtLedEnum(NULL_LED);

  public final Type getType() { return TYPE; }

  public static final BJciN2UnvtLedEnum make(int ordinal)
  {
    // Uses occupied only as the way into this type's range. The lookup goes by ordinal, and 255
    // resolves to nullLed.
    return (BJciN2UnvtLedEnum)occupied.getRange().get(ordinal, false);
  }

  public static final BJciN2UnvtLedEnum make(String tag)
  {
    return (BJciN2UnvtLedEnum)occupied.getRange().get(tag);
  }

  private BJciN2UnvtLedEnum(int ordinal)
  {
    super(ordinal);
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final Type TYPE = Sys.loadType(BJciN2UnvtLedEnum.class);
  /**
   * DEFAULT is nullLed (255), not occupied (0), so a default value stays distinct from a real
   * occupied state.
   */
  public static final BJciN2UnvtLedEnum DEFAULT = nullLed;


/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
