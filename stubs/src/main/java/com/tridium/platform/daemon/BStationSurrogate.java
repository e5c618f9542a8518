// Stand-in for the host platform's station surrogate: a station the platform daemon knows, a folder under its directory's "stations".
package com.tridium.platform.daemon;

import java.io.File;

import javax.baja.platform.BStationStatus;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStationSurrogate extends BAppSurrogate
{
  BStationSurrogate(BDaemonSession session, String name) { super(session, name); }

  public BStationSurrogate() {}

  /** The daemon's stations, by name. */
  public static BStationSurrogate[] makeAll(BDaemonSession session)
  {
    File[] dirs = new File(session.root, "stations").listFiles(File::isDirectory);
    if (dirs == null) return new BStationSurrogate[0];
    java.util.Arrays.sort(dirs);
    BStationSurrogate[] all = new BStationSurrogate[dirs.length];
    for (int i = 0; i < dirs.length; i++) all[i] = new BStationSurrogate(session, dirs[i].getName());
    return all;
  }

  public BStationStatus getStationStatus() { return status(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStationSurrogate.class);
}
