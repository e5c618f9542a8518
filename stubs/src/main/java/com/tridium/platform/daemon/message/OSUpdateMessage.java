// Stand-in for the host platform's OS update message: asks the daemon to install the operating system update it was sent.
package com.tridium.platform.daemon.message;

public class OSUpdateMessage extends DaemonMessage
{
  public static OSUpdateMessage getInstance() { return INSTANCE; }

  public String getMessageString() { return "osUpdate"; }

  private static final OSUpdateMessage INSTANCE = new OSUpdateMessage();
}
