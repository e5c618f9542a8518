package com.tridium.platDataRecovery.exceptions;

import javax.baja.dataRecovery.DataRecoveryException;

/**
 * No block has the status asked for.
 */
public class DataRecoveryBlockUnavailableException
  extends DataRecoveryException
{
  public DataRecoveryBlockUnavailableException(String msg) { super(msg); }
}
