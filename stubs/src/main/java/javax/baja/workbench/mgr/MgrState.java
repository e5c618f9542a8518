// Stand-in for the host workbench's manager framework: the state of a manager kept while the workbench runs, per ord (learn mode, discovered objects, learn job) and per manager type.
package javax.baja.workbench.mgr;

import javax.baja.job.BJob;

public class MgrState
{
  protected void saveForOrd(BAbstractManager mgr)
  {
    learnMode = mgr.getController().learnMode.isSelected();
    MgrLearn learn = mgr.getLearn();
    if (learn != null && learn.table != null)
    {
      job = learn.getJob();
      int n = learn.table.getModel().getRowCount();
      discovered = new Object[n];
      for (int i=0; i<n; ++i) discovered[i] = learn.table.getObjectAt(i);
    }
  }

  protected void restoreForOrd(BAbstractManager mgr)
  {
    MgrLearn learn = mgr.getLearn();
    if (learn != null)
    {
      if (discovered != null) learn.updateRoots(discovered);
      if (job != null && learn.getJob() == null) learn.setJob(job);
    }
    mgr.getController().learnMode.setSelected(learnMode);
  }

  protected void saveForType(BAbstractManager mgr) {}

  protected void restoreForType(BAbstractManager mgr) {}

  private boolean learnMode;
  private Object[] discovered;
  private BJob job;
}
