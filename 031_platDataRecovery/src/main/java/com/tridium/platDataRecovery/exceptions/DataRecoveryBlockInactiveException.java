package com.tridium.platDataRecovery.exceptions;

import javax.baja.dataRecovery.DataRecoveryException;

/**
 * The block is not active or reserved, so it takes no records.
 */
public class DataRecoveryBlockInactiveException
  extends DataRecoveryException
{
  public DataRecoveryBlockInactiveException(String msg) { super(msg); }
}
