package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BJciN2UnvtChillerModeEnum
  extends BFrozenEnum
{

  public final static int OFF = 0;
  public final static BJciN2UnvtChillerModeEnum off = new BJciN2UnvtChillerModeEnum(OFF);
  public final static int START = 1;
  public final static BJciN2UnvtChillerModeEnum start = new BJciN2UnvtChillerModeEnum(START);
  public final static int RUN = 2;
  public final static BJciN2UnvtChillerModeEnum run = new BJciN2UnvtChillerModeEnum(RUN);
  public final static int PRE_SHUTDOWN = 3;
  public final static BJciN2UnvtChillerModeEnum preShutdown = new BJciN2UnvtChillerModeEnum(PRE_SHUTDOWN);
  public final static int SERVICE = 4;
  public final static BJciN2UnvtChillerModeEnum service = new BJciN2UnvtChillerModeEnum(SERVICE);
  /**
   * 255 stands apart from 0 to 4, so ordinals 5 to 254 have no constant.
   */
  public final static int NULL_MODE = 255;
  public final static BJciN2UnvtChillerModeEnum nullMode = new BJciN2UnvtChillerModeEnum(NULL_MODE);

  public final Type getType() { return TYPE; }

  public static final BJciN2UnvtChillerModeEnum make(int ordinal)
  {
    // Uses off only as the way into this type's range. The lookup goes by ordinal, and 255
    // resolves to nullMode.
    return (BJciN2UnvtChillerModeEnum)off.getRange().get(ordinal, false);
  }

  public static final BJciN2UnvtChillerModeEnum make(String tag)
  {
    return (BJciN2UnvtChillerModeEnum)off.getRange().get(tag);
  }

  private BJciN2UnvtChillerModeEnum(int ordinal)
  {
    super(ordinal);
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final Type TYPE = Sys.loadType(BJciN2UnvtChillerModeEnum.class);
  /**
   * DEFAULT is nullMode (255), not off (0), so a default value stays distinct from a real off
   * mode.
   */
  public static final BJciN2UnvtChillerModeEnum DEFAULT = nullMode;


/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
