package com.tridium.mbus.history;

import javax.baja.driver.history.BHistoryDeviceExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BMbusHistoryDeviceExt holds the history imports of a meter.
 */
public final class BMbusHistoryDeviceExt
  extends BHistoryDeviceExt
{
  public final Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusHistoryDeviceExt.class);
}
