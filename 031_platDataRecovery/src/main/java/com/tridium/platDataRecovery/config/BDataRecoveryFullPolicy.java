package com.tridium.platDataRecovery.config;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * What the service does when the active block is full: flush it to persistent storage
 * and carry on in another block, or discard the record.
 */
public final class BDataRecoveryFullPolicy
  extends BFrozenEnum
{
  public static final int FLUSH = 0;
  public static final int DISCARD = 1;

  public static final BDataRecoveryFullPolicy flush = new BDataRecoveryFullPolicy(FLUSH);
  public static final BDataRecoveryFullPolicy discard = new BDataRecoveryFullPolicy(DISCARD);

  private BDataRecoveryFullPolicy(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataRecoveryFullPolicy.class);

  public static final BDataRecoveryFullPolicy DEFAULT = flush;
}
