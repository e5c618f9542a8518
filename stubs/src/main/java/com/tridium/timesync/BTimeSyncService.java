// Stand-in for the host framework's time sync service: a station service with nothing to do until it is given components.
package com.tridium.timesync;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTimeSyncService
  extends BAbstractService
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeSyncService.class);
}
