package com.tridium.platDataRecovery.exceptions;

import javax.baja.dataRecovery.DataRecoveryException;

/**
 * The block has no room left for the record.
 */
public class DataRecoveryStoreFullException
  extends DataRecoveryException
{
  public DataRecoveryStoreFullException(String msg) { super(msg); }
}
