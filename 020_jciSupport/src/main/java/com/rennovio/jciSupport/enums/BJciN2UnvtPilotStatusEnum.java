package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BJciN2UnvtPilotStatusEnum
  extends BFrozenEnum
{

  public final static int AUTO = 0;
  public final static BJciN2UnvtPilotStatusEnum auto =  new BJciN2UnvtPilotStatusEnum(AUTO);
  public final static int POSITION = 1;
  public final static BJciN2UnvtPilotStatusEnum position = new BJciN2UnvtPilotStatusEnum(POSITION);
  /**
   * Ordinals 2 and 3 are kept as named constants between POSITION (1) and OPEN (4). Deleting them
   * would leave those two numbers with no constant, though OPEN to RETAIN keep 4 to 8 because
   * every ordinal is explicit.
   */
  public final static int UNUSED_2 = 2;
  public final static BJciN2UnvtPilotStatusEnum unused2 = new BJciN2UnvtPilotStatusEnum(UNUSED_2);
  public final static int UNUSED_3 = 3;
  public final static BJciN2UnvtPilotStatusEnum unused3 = new BJciN2UnvtPilotStatusEnum(UNUSED_3);
  public final static int OPEN = 4;
  public final static BJciN2UnvtPilotStatusEnum open = new BJciN2UnvtPilotStatusEnum(OPEN);
  public final static int CLOSE = 5;
  public final static BJciN2UnvtPilotStatusEnum close = new BJciN2UnvtPilotStatusEnum(CLOSE);
  public final static int MINIMUM = 6;
  public final static BJciN2UnvtPilotStatusEnum minimum = new BJciN2UnvtPilotStatusEnum(MINIMUM);
  public final static int MAXIMUM = 7;
  public final static BJciN2UnvtPilotStatusEnum maximum = new BJciN2UnvtPilotStatusEnum(MAXIMUM);
  public final static int RETAIN = 8;
  public final static BJciN2UnvtPilotStatusEnum retain = new BJciN2UnvtPilotStatusEnum(RETAIN);
  /**
   * 255 stands apart from 0 to 8, so ordinals 9 to 254 have no constant.
   */
  public final static int NULL_STATUS = 255;
  public final static BJciN2UnvtPilotStatusEnum nullStatus = new BJciN2UnvtPilotStatusEnum(NULL_STATUS);

  public final Type getType() { return TYPE; }

  public static final BJciN2UnvtPilotStatusEnum make(int ordinal)
  {
    // Uses auto only as the way into this type's range. The lookup goes by ordinal, which covers 0
    // to 8 and 255.
    return (BJciN2UnvtPilotStatusEnum) auto.getRange().get(ordinal, false);
  }

  public static final BJciN2UnvtPilotStatusEnum make(String tag)
  {
    return (BJciN2UnvtPilotStatusEnum) auto.getRange().get(tag);
  }

  private BJciN2UnvtPilotStatusEnum(int ordinal)
  {
    super(ordinal);
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final Type TYPE = Sys.loadType(BJciN2UnvtPilotStatusEnum.class);
  /**
   * DEFAULT is nullStatus (255), not auto (0), so a default value stays distinct from a real auto
   * status.
   */
  public static final BJciN2UnvtPilotStatusEnum DEFAULT = nullStatus;


/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
