// Stand-in for the host workbench's manager framework: the discovery side of a manager: the learn job, its discovered objects and how they map to rows.
package javax.baja.workbench.mgr;

import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Subscriber;
import javax.baja.ui.BWidget;
import javax.baja.ui.util.BTitlePane;

public class MgrLearn
  extends MgrSupport
{
  public MgrLearn(BAbstractManager manager)
  {
    super(manager);
  }

  /** The columns of the discovered objects. */
  protected MgrColumn[] makeColumns() { return new MgrColumn[] { new MgrColumn.ToString("discovered", 0) }; }

  public MgrColumn[] getColumns() { return cols.clone(); }

  public BLearnTable getTable() { return table; }

  /** The pane of the learn table under its title. */
  public BWidget makePane() { return BTitlePane.makePane(lex.getText("discovered"), table); }

  public BJob getJob() { return job; }

  /**
   * Watch the learn job; when it ends, jobComplete is called with it.
   * The manager gets the job's component events too.
   */
  public void setJob(BJob job)
  {
    if (sub != null) sub.unsubscribeAll();
    this.job = job;
    jobComplete = false;
    if (job == null) return;
    manager.registerForComponentEvents(job);
    sub = new Subscriber()
    {
      public void event(BComponentEvent e) { checkJob(); }
    };
    sub.subscribe(job);
    checkJob();
  }

  /** Watch the learn job at the ord, resolved from the manager's value. */
  public void setJob(BOrd ord)
  {
    setJob(ord == null || ord.isNull() ? null : (BJob)ord.get(manager.getCurrentValue()));
  }

  private synchronized void checkJob()
  {
    BJob j = job;
    if (j == null || jobComplete) return;
    BJobState s = j.getJobState();
    if (s == BJobState.unknown || s == BJobState.running) { manager.getController().updateCommands(); return; }
    jobComplete = true;
    jobComplete(j);
    manager.getController().updateCommands();
  }

  /** Called once when the learn job ends. */
  public void jobComplete(BJob job) {}

  /** Show the discovered objects in the learn table. */
  public void updateRoots(Object[] roots)
  {
    if (table != null) table.setObjects(roots);
  }

  /** Is the database component the discovered object? */
  public boolean isExisting(Object discovery, BComponent component) { return false; }

  /** Can the discovered object be matched to the database component? */
  public boolean isMatchable(Object discovery, BComponent component)
  {
    MgrTypeInfo[] types = toTypes(discovery);
    if (types == null) return false;
    for (int i=0; i<types.length; ++i)
      if (types[i].isMatchable(component)) return true;
    return false;
  }

  /** The first row of the manager table that is the discovered object, or null. */
  public BComponent getExisting(Object discovery)
  {
    BComponent[] rows = manager.getModel().getTable().getComponentModel().getRows();
    for (int i=0; i<rows.length; ++i)
      if (isExisting(discovery, rows[i])) return rows[i];
    return null;
  }

  /** The types a discovered object can be added as. */
  public MgrTypeInfo[] toTypes(Object discovery) { return null; }

  /** Fill the edit row's cells from the discovered object. */
  public void toRow(Object discovery, MgrEditRow row) throws Exception {}

  public BImage getIcon(Object discovery) { return null; }

  MgrColumn[] cols;
  BLearnTable table;
  boolean jobComplete;
  private BJob job;
  private Subscriber sub;
}
