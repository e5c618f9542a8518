package com.tridium.platDataRecovery.config;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * How much persistent storage the recovery data may take before the station is saved:
 * a number of bytes, or unlimited.
 */
public final class BDataRecoveryPersistenceCapacity
  extends BSimple
{
  public static BDataRecoveryPersistenceCapacity makeByStorageSize(int maxBytes)
  {
    return new BDataRecoveryPersistenceCapacity(maxBytes);
  }

  public static BDataRecoveryPersistenceCapacity makeUnlimited()
  {
    return UNLIMITED;
  }

  private BDataRecoveryPersistenceCapacity(int maxStorage)
  {
    this.maxStorage = maxStorage;
  }

  public boolean isByStorageSize()
  {
    return maxStorage >= 0;
  }

  /**
   * The limit in bytes, or -1 when unlimited.
   */
  public int getMaxStorage()
  {
    return maxStorage;
  }

  public String encodeToString()
  {
    return isByStorageSize() ? String.valueOf(maxStorage) : "unlimited";
  }

  public BObject decodeFromString(String s)
  {
    return s.equals("unlimited") ? UNLIMITED : makeByStorageSize(Integer.parseInt(s));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataRecoveryPersistenceCapacity.class);

  private static final BDataRecoveryPersistenceCapacity UNLIMITED = new BDataRecoveryPersistenceCapacity(-1);
  public static final BDataRecoveryPersistenceCapacity DEFAULT = UNLIMITED;

  private final int maxStorage;
}
