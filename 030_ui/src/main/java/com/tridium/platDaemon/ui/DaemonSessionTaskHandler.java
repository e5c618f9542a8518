package com.tridium.platDaemon.ui;

import com.tridium.platform.daemon.task.DaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;

import javax.baja.ui.BDialog;

/**
 * DaemonSessionTaskHandler shows the progress of daemon tasks in the
 * title of a dialog: the title is followed by the message of the task
 * that runs, and is restored when the task finishes.
 */
public class DaemonSessionTaskHandler
  implements DaemonSessionTaskListener
{
  public DaemonSessionTaskHandler(BDialog dialog)
  {
    this.dialog = dialog;
    this.title = dialog.getTitle();
  }

  public void taskStarted(DaemonSessionTask task) { show(task); }

  public void taskUpdated(DaemonSessionTask task) { show(task); }

  public void taskFinished(DaemonSessionTask task) { dialog.setTitle(title); }

  private void show(DaemonSessionTask task)
  {
    dialog.setTitle(title + " - " + task.getMessage());
  }

  private final BDialog dialog;
  private final String title;
}
