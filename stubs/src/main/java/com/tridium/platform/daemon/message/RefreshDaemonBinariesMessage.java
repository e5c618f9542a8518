// Stand-in for the host platform's refresh message: asks the daemon to restart on its newly installed binaries.
package com.tridium.platform.daemon.message;

public class RefreshDaemonBinariesMessage extends DaemonMessage
{
  public static RefreshDaemonBinariesMessage getInstance() { return INSTANCE; }

  public String getMessageString() { return "refreshDaemonBinaries"; }

  private static final RefreshDaemonBinariesMessage INSTANCE = new RefreshDaemonBinariesMessage();
}
