// Stand-in for the host platform's operating system kinds, and which one this VM runs on.
package com.tridium.platform;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOperatingSystemEnum extends BFrozenEnum
{
  public static final int QNX = 0;
  public static final int WINDOWS = 1;
  public static final int LINUX = 2;

  public static final BOperatingSystemEnum qnx = new BOperatingSystemEnum(QNX);
  public static final BOperatingSystemEnum windows = new BOperatingSystemEnum(WINDOWS);
  public static final BOperatingSystemEnum linux = new BOperatingSystemEnum(LINUX);

  /** Whether this VM's os.name is that system. */
  public static boolean isOS(BOperatingSystemEnum os)
  {
    return System.getProperty("os.name").toLowerCase().startsWith(os.getTag());
  }

  private BOperatingSystemEnum(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOperatingSystemEnum.class);

  public static final BOperatingSystemEnum DEFAULT = qnx;
}
