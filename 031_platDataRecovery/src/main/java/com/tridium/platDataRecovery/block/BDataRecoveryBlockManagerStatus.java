package com.tridium.platDataRecovery.block;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The role of a data recovery block: active (takes records), reserved (takes records
 * during a station save), idle, queued for or finishing a flush, or failed.
 */
public final class BDataRecoveryBlockManagerStatus
  extends BFrozenEnum
{
  public static final int ACTIVE = 0;
  public static final int IDLE = 1;
  public static final int RESERVED = 2;
  public static final int FLUSH_QUEUED = 3;
  public static final int AWAITING_IDLE = 4;
  public static final int FAIL = 5;

  public static final BDataRecoveryBlockManagerStatus active = new BDataRecoveryBlockManagerStatus(ACTIVE);
  public static final BDataRecoveryBlockManagerStatus idle = new BDataRecoveryBlockManagerStatus(IDLE);
  public static final BDataRecoveryBlockManagerStatus reserved = new BDataRecoveryBlockManagerStatus(RESERVED);
  public static final BDataRecoveryBlockManagerStatus flushQueued = new BDataRecoveryBlockManagerStatus(FLUSH_QUEUED);
  public static final BDataRecoveryBlockManagerStatus awaitingIdle = new BDataRecoveryBlockManagerStatus(AWAITING_IDLE);
  public static final BDataRecoveryBlockManagerStatus fail = new BDataRecoveryBlockManagerStatus(FAIL);

  private BDataRecoveryBlockManagerStatus(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataRecoveryBlockManagerStatus.class);

  public static final BDataRecoveryBlockManagerStatus DEFAULT = idle;
}
