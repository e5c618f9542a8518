// Stand-in for the host widget toolkit: a modal dialog with a progress bar, a message and Cancel, shown while a worker runs in the background; it closes when the worker ends.
package javax.baja.ui;

import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;

public class BProgressDialog
  extends BDialog
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProgressDialog.class);

  public BProgressDialog() {}

  public BProgressDialog(BWidget owner, String title, final Worker worker, BImage icon)
  {
    super(owner, title, true);
    this.worker = worker;
    worker.dialog = this;
    progress.setMax(100);
    BGridPane grid = new BGridPane(1);
    grid.add(null, message);
    grid.add(null, progress);
    grid.add(null, new BButton(new Command(this, javax.baja.ui.util.UiLexicon.bajaui().getText("dialog.cancel"))
    {
      public CommandArtifact doInvoke() { worker.cancel(); return null; }
    }));
    BEdgePane edge = new BEdgePane();
    if (icon != null) edge.setLeft(new BBorderPane(new BLabel(icon), 10, 10, 10, 10));
    edge.setCenter(new BBorderPane(grid, 10, 10, 10, 10));
    setContent(edge);
  }

  /** Run the worker while the dialog shows its progress; return when it ends. */
  public static void open(BWidget owner, String title, Worker worker, BImage icon)
  {
    BProgressDialog dlg = new BProgressDialog(owner, title, worker, icon);
    worker.start();
    dlg.open();
  }

  public BProgressBar getProgressBar() { return progress; }

  /** Close the dialog once the worker has ended. */
  void workerDone()
  {
    invokeLater(new Runnable() { public void run() { close(); } });
  }

  /**
   * A job run in the background of a progress dialog.
   */
  public abstract static class Worker
    extends Thread
  {
    public Worker() { super("ProgressDialog:Worker"); setDaemon(true); }

    public abstract void doRun() throws Exception;

    /** Stop the work: isAlive goes false. */
    public void doCancel() {}

    public void run()
    {
      try { doRun(); }
      catch (Exception e) { e.printStackTrace(); }
      finally
      {
        isAlive = false;
        if (dialog != null) dialog.workerDone();
      }
    }

    void cancel() { isAlive = false; doCancel(); }

    public BProgressDialog getDialog() { return dialog; }

    /** Show how far the work is (0 to the bar's maximum) and what it does. */
    public void updateProgress(final int value, final String text)
    {
      final BProgressDialog d = dialog;
      if (d == null) return;
      invokeLater(new Runnable() { public void run() { d.progress.setValue(value); d.message.setText(text); } });
    }

    public volatile boolean isAlive = true;
    BProgressDialog dialog;
  }

  private Worker worker;
  private final BProgressBar progress = new BProgressBar(0, 100);
  private final BLabel message = new BLabel(" ");
}
