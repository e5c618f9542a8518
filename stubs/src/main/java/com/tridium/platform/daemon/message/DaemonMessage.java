// Stand-in for the host platform's daemon message: a request sent to the platform daemon, named by its message string.
package com.tridium.platform.daemon.message;

public abstract class DaemonMessage
{
  public abstract String getMessageString();
}
