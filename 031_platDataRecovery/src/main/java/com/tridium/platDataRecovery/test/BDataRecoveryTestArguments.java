package com.tridium.platDataRecovery.test;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The arguments of the testDataRecovery action: how many tester threads, and how many
 * records of what size each of them appends.
 */
public class BDataRecoveryTestArguments
  extends BStruct
{
  public int getThreadCount() { return getInt(threadCount); }
  public void setThreadCount(int v) { setInt(threadCount, v, null); }
  public static final Property threadCount = newProperty(0, 1, null);

  public int getRecordCount() { return getInt(recordCount); }
  public void setRecordCount(int v) { setInt(recordCount, v, null); }
  public static final Property recordCount = newProperty(0, 100, null);

  public int getRecordSize() { return getInt(recordSize); }
  public void setRecordSize(int v) { setInt(recordSize, v, null); }
  public static final Property recordSize = newProperty(0, 64, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataRecoveryTestArguments.class);
}
