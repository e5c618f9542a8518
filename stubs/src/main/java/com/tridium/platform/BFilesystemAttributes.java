// Stand-in for the host platform's file system attributes: the total and free space of one file system, in KB.
package com.tridium.platform;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFilesystemAttributes extends BComponent
{
  public static final Property totalSpace = newProperty(0, 0L, null);
  public long getTotalSpace() { return getLong(totalSpace); }
  public void setTotalSpace(long v) { setLong(totalSpace, v, null); }

  public static final Property freeSpace = newProperty(0, 0L, null);
  public long getFreeSpace() { return getLong(freeSpace); }
  public void setFreeSpace(long v) { setLong(freeSpace, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFilesystemAttributes.class);
}
