// Stand-in for the host platform's system service of QNX controllers: adds the minimum free disk percentage the controller keeps.
package com.tridium.platform.qnx;

import com.tridium.platform.BSystemPlatformService;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSystemPlatformServiceQnx
  extends BSystemPlatformService
{
  public static final Property minFreeDiskPercentage = newProperty(0, 10, null);
  public int getMinFreeDiskPercentage() { return getInt(minFreeDiskPercentage); }
  public void setMinFreeDiskPercentage(int v) { setInt(minFreeDiskPercentage, v, null); }

  /** The station VM's heap, its maximum and what is free of it, in KB. */
  public int getMaxHeap() { return (int)(Runtime.getRuntime().maxMemory() / 1024); }
  public int getFreeHeap() { return (int)((Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory()) / 1024); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSystemPlatformServiceQnx.class);
}
