// Stand-in for the host installer's platform helper: the station shutdown that installing a new runtime needs.
package com.tridium.install;

import com.tridium.platform.daemon.BAppSurrogate;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;

import javax.baja.platform.ICancelHint;

public class DaemonPlatformUtil
{
  /** Stop the stations still running on the platform, one task each. */
  public static void doExtraStationShutdownTasks(BDaemonPlatform platform, ICancelHint cancel, DaemonSessionTaskListener listener)
    throws Exception
  {
    BAppSurrogate.stopAllApps(platform.getSession(), null, cancel, listener);
  }
}
