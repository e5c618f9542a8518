// Stand-in for the host platform's daemon task listener: hears the steps of a long daemon operation start, progress and finish.
package com.tridium.platform.daemon.task;

public interface DaemonSessionTaskListener
{
  void taskStarted(DaemonSessionTask task);

  void taskUpdated(DaemonSessionTask task);

  void taskFinished(DaemonSessionTask task);
}
