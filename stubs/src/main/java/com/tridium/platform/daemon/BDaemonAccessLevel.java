// Stand-in for the host platform's daemon access level: whether a station may change its platform daemon's settings (full) or only read them (restricted).
package com.tridium.platform.daemon;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BDaemonAccessLevel extends BFrozenEnum
{
  public static final int FULL = 0;
  public static final int RESTRICTED = 1;

  public static final BDaemonAccessLevel full = new BDaemonAccessLevel(FULL);
  public static final BDaemonAccessLevel restricted = new BDaemonAccessLevel(RESTRICTED);

  public static final BDaemonAccessLevel DEFAULT = full;

  private BDaemonAccessLevel(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDaemonAccessLevel.class);
}
