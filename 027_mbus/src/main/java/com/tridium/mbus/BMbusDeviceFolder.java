package com.tridium.mbus;

import javax.baja.driver.BDeviceFolder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BMbusDeviceFolder is a folder of meters in an Mbus network.
 */
public final class BMbusDeviceFolder
  extends BDeviceFolder
{
  public final Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusDeviceFolder.class);
}
