package com.tridium.platDaemon.ui.widget;

import com.tridium.ui.ShellPeer;

import java.awt.GraphicsEnvironment;

import javax.baja.gx.BImage;
import javax.baja.job.BJobState;
import javax.baja.platform.ICancelHint;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;

/**
 * TaskDetailDialog carries out a task of several steps (run) while a
 * dialog shows the steps with their states and a log.  Its button
 * cancels the task while it runs and closes the dialog once it is done.
 */
public abstract class TaskDetailDialog
  implements ICancelHint
{

////////////////////////////////////////////////////////////////
// Subclass
////////////////////////////////////////////////////////////////

  public abstract String getHeadingTitle();

  public abstract String getDialogTitle();

  public abstract BImage getHeadingIcon();

  public abstract String getItemListHeading();

  /** The steps, in the order run() carries them out. */
  public abstract TaskDetailPane.TaskItem[] makeTaskItems();

  /** Carry out the steps. */
  public abstract void run();

////////////////////////////////////////////////////////////////
// Dialog
////////////////////////////////////////////////////////////////

  /**
   * Show the dialog over the owner and carry out run() in the
   * background until it is done.  Where there is no display, run()
   * is carried out in the calling thread.
   */
  protected void init(BWidget owner)
  {
    pane = new TaskDetailPane(getHeadingTitle(), getHeadingIcon(), getItemListHeading(), makeTaskItems(), button);
    dialog = new BDialog((ShellPeer)null, owner) {};
    dialog.setTitle(getDialogTitle());
    dialog.setContent(pane);

    if (GraphicsEnvironment.isHeadless())
    {
      runTask();
      return;
    }
    new Thread("Ui:TaskDetailDialog")
    {
      public void run() { runTask(); }
    }.start();
    dialog.open();
  }

  private void runTask()
  {
    try
    {
      run();
    }
    finally
    {
      synchronized (this)
      {
        done = true;
        button.setLabel(UiLexicon.bajaui().getText("dialog.close"));
        button.setEnabled(true);
      }
    }
  }

  public BDialog getDialog() { return dialog; }

  public TaskDetailPane.Log getLog() { return pane.getLog(); }

  public void setBottomLabelText(String text) { pane.setBottomLabelText(text); }

////////////////////////////////////////////////////////////////
// Items
////////////////////////////////////////////////////////////////

  /** Make the item the current step, in the given state. */
  public void setCurrentItem(TaskDetailPane.TaskItem item, BJobState state)
  {
    current = item;
    item.setState(state);
  }

  public void updateCurrentItemState(BJobState state)
  {
    if (current != null) current.setState(state);
  }

////////////////////////////////////////////////////////////////
// Cancel
////////////////////////////////////////////////////////////////

  public boolean isCanceled() { return canceled; }

  /** Throw CanceledException once the task is canceled. */
  public void checkCanceled()
  {
    if (canceled) throw new ICancelHint.CanceledException();
  }

  /**
   * Cancel the task: when confirm is true the user is asked first.
   * The current step is marked canceled.
   */
  public void cancel(boolean confirm)
  {
    if (confirm && BDialog.confirm(dialog, getDialogTitle(), "Cancel the task?") != BDialog.YES)
      return;
    canceled = true;
    setCancelEnabled(false);
    updateCurrentItemState(BJobState.canceled);
  }

  public synchronized void setCancelEnabled(boolean enabled)
  {
    if (!done) button.setEnabled(enabled);
  }

  class Button extends Command
  {
    Button() { super(null, UiLexicon.bajaui().getText("dialog.cancel")); }

    public CommandArtifact doInvoke()
    {
      if (done) dialog.close();
      else cancel(true);
      return null;
    }
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private TaskDetailPane pane;
  private BDialog dialog;
  private TaskDetailPane.TaskItem current;
  private volatile boolean canceled;
  private volatile boolean done;
  private final Button button = new Button();
}
