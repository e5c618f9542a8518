package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * LON motor states (SNVT_motor_state); the null member is -1.
 */
public final class BJciLonMotorStateEnum extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final int MOTOR_STOPPED = 0;
  public static final int MOTOR_STARTING = 1;
  public static final int MOTOR_ACCELERATING = 2;
  public static final int MOTOR_AT_STANDBY = 3;
  public static final int MOTOR_AT_NORMAL = 4;
  public static final int MOTOR_AT_REFERENCE = 5;
  public static final int MOTOR_DECELERATING = 6;
  public static final int MOTOR_STOPPING = 7;
  public static final int MOTOR_NUL = -1;

  public static final BJciLonMotorStateEnum motorStopped = new BJciLonMotorStateEnum(MOTOR_STOPPED);
  public static final BJciLonMotorStateEnum motorStarting = new BJciLonMotorStateEnum(MOTOR_STARTING);
  public static final BJciLonMotorStateEnum motorAccelerating = new BJciLonMotorStateEnum(MOTOR_ACCELERATING);
  public static final BJciLonMotorStateEnum motorAtStandby = new BJciLonMotorStateEnum(MOTOR_AT_STANDBY);
  public static final BJciLonMotorStateEnum motorAtNormal = new BJciLonMotorStateEnum(MOTOR_AT_NORMAL);
  public static final BJciLonMotorStateEnum motorAtReference = new BJciLonMotorStateEnum(MOTOR_AT_REFERENCE);
  public static final BJciLonMotorStateEnum motorDecelerating = new BJciLonMotorStateEnum(MOTOR_DECELERATING);
  public static final BJciLonMotorStateEnum motorStopping = new BJciLonMotorStateEnum(MOTOR_STOPPING);
  public static final BJciLonMotorStateEnum motorNul = new BJciLonMotorStateEnum(MOTOR_NUL);


  public static final Type TYPE = Sys.loadType(BJciLonMotorStateEnum.class);
  public final Type getType() { return TYPE; }

  public static final BJciLonMotorStateEnum DEFAULT = motorStopped;

  public static final BJciLonMotorStateEnum make(int ordinal) 
  {
    return (BJciLonMotorStateEnum)motorStopped.getRange().get(ordinal, false);
  }

  public static final BJciLonMotorStateEnum make(String tag) 
  {
    return (BJciLonMotorStateEnum)motorStopped.getRange().get(tag);
  }

  private BJciLonMotorStateEnum(int ordinal) 
  { 
    super(ordinal); 
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
