package com.tridium.platDataRecovery;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The state of the data recovery service.
 */
public final class BDataRecoveryServiceStatus
  extends BFrozenEnum
{
  public static final int UNKNOWN = 0;
  public static final int STARTING = 1;
  public static final int READY = 2;
  public static final int CONFIGURING = 3;
  public static final int SAVING = 4;
  public static final int REPLAYING = 5;
  public static final int STOPPING = 6;
  public static final int STOPPED = 7;
  public static final int FAULT = 8;

  public static final BDataRecoveryServiceStatus unknown = new BDataRecoveryServiceStatus(UNKNOWN);
  public static final BDataRecoveryServiceStatus starting = new BDataRecoveryServiceStatus(STARTING);
  public static final BDataRecoveryServiceStatus ready = new BDataRecoveryServiceStatus(READY);
  public static final BDataRecoveryServiceStatus configuring = new BDataRecoveryServiceStatus(CONFIGURING);
  public static final BDataRecoveryServiceStatus saving = new BDataRecoveryServiceStatus(SAVING);
  public static final BDataRecoveryServiceStatus replaying = new BDataRecoveryServiceStatus(REPLAYING);
  public static final BDataRecoveryServiceStatus stopping = new BDataRecoveryServiceStatus(STOPPING);
  public static final BDataRecoveryServiceStatus stopped = new BDataRecoveryServiceStatus(STOPPED);
  public static final BDataRecoveryServiceStatus fault = new BDataRecoveryServiceStatus(FAULT);

  private BDataRecoveryServiceStatus(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataRecoveryServiceStatus.class);

  public static final BDataRecoveryServiceStatus DEFAULT = unknown;
}
