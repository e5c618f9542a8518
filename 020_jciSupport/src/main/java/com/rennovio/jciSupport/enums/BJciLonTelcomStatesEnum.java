package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * LON telephone line states (SNVT_telecom); the null member is -1.
 */
public final class BJciLonTelcomStatesEnum extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final int TEL_NOTINUSE = 0;
  public static final int TEL_OFFHOOK = 1;
  public static final int TEL_DIALING = 2;
  public static final int TEL_DIALCOMP = 3;
  public static final int TEL_RINGBACK = 4;
  public static final int TEL_INCOMING = 5;
  public static final int TEL_RINGING = 6;
  public static final int TEL_ANSWERED = 7;
  public static final int TEL_TALKING = 8;
  public static final int TEL_HANGINGUP = 9;
  public static final int TEL_HUNGUPX = 10;
  public static final int TEL_HOLD = 11;
  public static final int TEL_UNHOLD = 12;
  public static final int TEL_RELEASE = 13;
  public static final int TEL_FULLDUP = 14;
  public static final int TEL_BLOCKED = 15;
  public static final int TEL_CWAIT = 16;
  public static final int TEL_DESTBUSY = 17;
  public static final int TEL_NETBUSY = 18;
  public static final int TEL_ERROR = 19;
  public static final int TEL_NUL = -1;

  public static final BJciLonTelcomStatesEnum telNotinuse = new BJciLonTelcomStatesEnum(TEL_NOTINUSE);
  public static final BJciLonTelcomStatesEnum telOffhook = new BJciLonTelcomStatesEnum(TEL_OFFHOOK);
  public static final BJciLonTelcomStatesEnum telDialing = new BJciLonTelcomStatesEnum(TEL_DIALING);
  public static final BJciLonTelcomStatesEnum telDialcomp = new BJciLonTelcomStatesEnum(TEL_DIALCOMP);
  public static final BJciLonTelcomStatesEnum telRingback = new BJciLonTelcomStatesEnum(TEL_RINGBACK);
  public static final BJciLonTelcomStatesEnum telIncoming = new BJciLonTelcomStatesEnum(TEL_INCOMING);
  public static final BJciLonTelcomStatesEnum telRinging = new BJciLonTelcomStatesEnum(TEL_RINGING);
  public static final BJciLonTelcomStatesEnum telAnswered = new BJciLonTelcomStatesEnum(TEL_ANSWERED);
  public static final BJciLonTelcomStatesEnum telTalking = new BJciLonTelcomStatesEnum(TEL_TALKING);
  public static final BJciLonTelcomStatesEnum telHangingup = new BJciLonTelcomStatesEnum(TEL_HANGINGUP);
  public static final BJciLonTelcomStatesEnum telHungupx = new BJciLonTelcomStatesEnum(TEL_HUNGUPX);
  public static final BJciLonTelcomStatesEnum telHold = new BJciLonTelcomStatesEnum(TEL_HOLD);
  public static final BJciLonTelcomStatesEnum telUnhold = new BJciLonTelcomStatesEnum(TEL_UNHOLD);
  public static final BJciLonTelcomStatesEnum telRelease = new BJciLonTelcomStatesEnum(TEL_RELEASE);
  public static final BJciLonTelcomStatesEnum telFulldup = new BJciLonTelcomStatesEnum(TEL_FULLDUP);
  public static final BJciLonTelcomStatesEnum telBlocked = new BJciLonTelcomStatesEnum(TEL_BLOCKED);
  public static final BJciLonTelcomStatesEnum telCwait = new BJciLonTelcomStatesEnum(TEL_CWAIT);
  public static final BJciLonTelcomStatesEnum telDestbusy = new BJciLonTelcomStatesEnum(TEL_DESTBUSY);
  public static final BJciLonTelcomStatesEnum telNetbusy = new BJciLonTelcomStatesEnum(TEL_NETBUSY);
  public static final BJciLonTelcomStatesEnum telError = new BJciLonTelcomStatesEnum(TEL_ERROR);
  public static final BJciLonTelcomStatesEnum telNul = new BJciLonTelcomStatesEnum(TEL_NUL);


  public static final Type TYPE = Sys.loadType(BJciLonTelcomStatesEnum.class);
  public final Type getType() { return TYPE; }

  public static final BJciLonTelcomStatesEnum DEFAULT = telNotinuse;

  public static final BJciLonTelcomStatesEnum make(int ordinal) 
  {
    return (BJciLonTelcomStatesEnum)telNotinuse.getRange().get(ordinal, false);
  }

  public static final BJciLonTelcomStatesEnum make(String tag) 
  {
    return (BJciLonTelcomStatesEnum)telNotinuse.getRange().get(tag);
  }

  private BJciLonTelcomStatesEnum(int ordinal) 
  { 
    super(ordinal); 
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
