// Stand-in for the host framework's job: submitted to the station's job service, where it runs on its own thread and reports state, progress and a log.
package javax.baja.job;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BJob
  extends BComponent
{
  public static final Property jobState = newProperty(3, BJobState.unknown, null);
  public static final Property progress = newProperty(3, 0, null);

  public BJobState getJobState() { return (BJobState)get(jobState); }
  public int getProgress() { return getInt(progress); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJob.class);

  /** The job's work, run on the job's thread. */
  protected abstract void doRun(Context cx) throws Exception;

  /** Add the job to the station's job service and start it; the ord of the job. */
  public BOrd submit(Context cx)
  {
    BJobService service = (BJobService)Sys.getService(BJobService.TYPE);
    service.add("job?", this, cx);
    doSubmit(cx);
    return BOrd.make("station:|" + getSlotPath());
  }

  /** Start the job, already added to its service: it runs on its own thread. */
  public void doSubmit(Context cx)
  {
    set(jobState, BJobState.running, null);
    Thread t = new Thread(() -> {
      try { doRun(cx); success(); }
      catch (Throwable e) { log.message("failed: " + e); complete(BJobState.failed); }
    }, "Job:" + getName());
    t.setDaemon(true);
    t.start();
  }

  /** The run ended well. */
  public void success() { complete(BJobState.success); }

  /** Hook: the job is being canceled. */
  public void canceled() {}

  /** Cancel the job: the hook runs, then the job ends as canceled. */
  public void cancel()
  {
    if (getJobState().isComplete()) return;
    canceled();
    complete(BJobState.canceled);
  }

  /** Drop the finished job from its service. */
  public void dispose()
  {
    if (getParent() instanceof javax.baja.sys.BComponent) ((javax.baja.sys.BComponent)getParent()).remove(this);
  }

  public void complete(BJobState state) { set(jobState, state, null); }

  public boolean isAlive() { return getJobState() == BJobState.running; }

  public void progress(int percent) { setInt(progress, percent, null); }

  public JobLog log() { return log; }

  private final JobLog log = new JobLog();
}
