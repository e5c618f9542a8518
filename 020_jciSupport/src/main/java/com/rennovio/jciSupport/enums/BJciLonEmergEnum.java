package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * LON HVAC emergency modes (SNVT_hvac_emerg); the null member is -1.
 */
public final class BJciLonEmergEnum extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final int EMERG_NORMAL = 0;
  public static final int EMERG_PRESSURIZE = 1;
  public static final int EMERG_DEPRESSURIZE = 2;
  public static final int EMERG_PURGE = 3;
  public static final int EMERG_SHUTDOWN = 4;
  public static final int EMERG_FIRE = 5;
  public static final int EMERG_NUL = -1;

  public static final BJciLonEmergEnum emergNormal = new BJciLonEmergEnum(EMERG_NORMAL);
  public static final BJciLonEmergEnum emergPressurize = new BJciLonEmergEnum(EMERG_PRESSURIZE);
  public static final BJciLonEmergEnum emergDepressurize = new BJciLonEmergEnum(EMERG_DEPRESSURIZE);
  public static final BJciLonEmergEnum emergPurge = new BJciLonEmergEnum(EMERG_PURGE);
  public static final BJciLonEmergEnum emergShutdown = new BJciLonEmergEnum(EMERG_SHUTDOWN);
  public static final BJciLonEmergEnum emergFire = new BJciLonEmergEnum(EMERG_FIRE);
  public static final BJciLonEmergEnum emergNul = new BJciLonEmergEnum(EMERG_NUL);


  public static final Type TYPE = Sys.loadType(BJciLonEmergEnum.class);
  public final Type getType() { return TYPE; }

  public static final BJciLonEmergEnum DEFAULT = emergNormal;

  public static final BJciLonEmergEnum make(int ordinal) 
  {
    return (BJciLonEmergEnum)emergNormal.getRange().get(ordinal, false);
  }

  public static final BJciLonEmergEnum make(String tag) 
  {
    return (BJciLonEmergEnum)emergNormal.getRange().get(tag);
  }

  private BJciLonEmergEnum(int ordinal) 
  { 
    super(ordinal); 
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
