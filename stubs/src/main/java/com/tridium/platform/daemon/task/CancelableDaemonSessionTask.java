// Stand-in for the host platform's cancelable daemon task: a step of a long daemon operation that may be canceled until it passes the point of no return.
package com.tridium.platform.daemon.task;

public class CancelableDaemonSessionTask extends DaemonSessionTask
{
  public CancelableDaemonSessionTask(String message, boolean cancelEnabled)
  {
    super(message);
    this.cancelEnabled = cancelEnabled;
  }

  public boolean isCancelEnabled() { return cancelEnabled; }

  private final boolean cancelEnabled;
}
