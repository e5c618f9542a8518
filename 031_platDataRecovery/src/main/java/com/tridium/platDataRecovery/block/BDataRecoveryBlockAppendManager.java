package com.tridium.platDataRecovery.block;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A block that keeps every record at the end of its file. An update writes the new record,
 * then marks the one it replaces as no longer in use.
 */
public class BDataRecoveryBlockAppendManager
  extends BDataRecoveryBlockManager
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataRecoveryBlockAppendManager.class);

  public boolean appendData(byte source, byte[] key, byte[] data)
  {
    return write(new DataRecoveryBlock(source, key, data)) >= 0;
  }

  public synchronized boolean updateData(byte source, byte[] key, byte[] data)
  {
    Long previous = find(source, key);
    if (write(new DataRecoveryBlock(source, key, data)) < 0) return false;
    try
    {
      if (previous != null) free(previous.longValue());
      return true;
    }
    catch (Exception e)
    {
      log.error("Error marking the replaced record in " + getFile(), e);
      return false;
    }
  }
}
