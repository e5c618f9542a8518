// Stand-in for the host platform's daemon task: a step of a long daemon operation, with its progress message.
package com.tridium.platform.daemon.task;

public class DaemonSessionTask
{
  public DaemonSessionTask(String message) { this.message = message; }

  public String getMessage() { return message; }

  private final String message;
}
