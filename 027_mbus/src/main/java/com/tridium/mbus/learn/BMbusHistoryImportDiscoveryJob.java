package com.tridium.mbus.learn;

import com.tridium.mbus.db.BMbusPointData;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Lists the stored values (storage number above 0) the network database holds for one meter,
 * as candidates for history imports.
 */
public final class BMbusHistoryImportDiscoveryJob
  extends BMbusPointDiscoveryJob
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusHistoryImportDiscoveryJob.class);

  public BMbusHistoryImportDiscoveryJob() {}

  public BMbusHistoryImportDiscoveryJob(BOrd networkOrd, BOrd target)
  {
    super(networkOrd, target);
  }

  protected boolean isDiscovered(BMbusPointData point) { return point.getStorageNumber() > 0; }
}
