/*
 * Shows a single status-bar icon that summarizes the state of every job in every job service, and
 * hyperlinks to the job service view when pressed. started registers the label with JobMonitor and
 * stopped removes it, so it only reacts to job events while it is running. Each event rebuilds the
 * state bit mask from scratch and then picks one icon from it.
 */
package com.tridium.workbench.shell;

import com.tridium.workbench.job.JobEvent;
import com.tridium.workbench.job.JobListener;
import com.tridium.workbench.job.JobMonitor;

import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.workbench.BWbShell;

/**
 * BJobStatusBar displays a job icon to reflect
 * the status of the jobs.  When clicked,
 * it hyperlinks to the job manager.
 *
 */
public class BJobStatusBar
  extends BLabel
  implements JobListener
{
  
//////////////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////////////// 

  /**
   * Default constructor is not supported.
   */
  public BJobStatusBar()
  {
    // The label cannot exist without a shell, because mousePressed hyperlinks through it.
    throw new IllegalStateException();
  }
  
  /**
   * Construct for workbench shell.
   */
  public BJobStatusBar(BWbShell shell)
  {
    // Kept for mousePressed. Nothing else reads it.
    this.shell = shell;
  }
  
  /**
   * Return "true" so we can accept events.
   */
  public boolean receiveInputEvents() { return true; }
  
  /**
   * Dispatch to shell.hyperlink.
   */
  public void mousePressed(BMouseEvent event)
  {
    // Any press, whatever the button or location, navigates to the fixed ord declared below.
    shell.hyperlink(ord);
  }

//////////////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////////////// 

  /** 
   * Start the status bar.
   */
  public void started()
    throws Exception
  {
    super.started();
    // Registration is paired with the removal in stopped, so a stopped bar no longer receives job
    // events.
    JobMonitor.get().addListener(this);
  }
  
  /**
   * Stop listening for job events.
   */
  public void stopped()
    throws Exception
  {
    super.stopped();
    JobMonitor.get().removeListener(this);
  }

//////////////////////////////////////////////////////////////////////////
// Listener
//////////////////////////////////////////////////////////////////////////

  public void jobEvent(JobEvent e)
  {
      // Cleared on each event so flags from jobs that have since gone do not linger. The mask is
      // rebuilt from all current jobs.
      state = 0;
      BJobService[] services = JobMonitor.get().list();
      for(int i=0; i<services.length; ++i)
      {
        BJobService service = services[i];
        BJob[] jobs = services[i].getJobs();
        for(int j=0; j<jobs.length; ++j)
        {
          // map each job state ordinal to a status flag
          switch (jobs[j].getJobState().getOrdinal())
          {
            case 0:             state |= UNKNOWN; break;
            case 1:             state |= RUNNING; break;
            case 2:
            case 3:             state |= CANCELED; break;
            case 4:             state |= SUCCESS; break;
            case 5:             state |= FAILED; break;
          }
        }
      }


      // No jobs at all, or only ordinals outside 0 to 5, leaves the mask at zero and clears the
      // icon.
      if (state == 0)
      {
        setImage(BImage.NULL);
      }
      else
      {
        // Each later matching check overrides the earlier one, so the priority is unknown, then
        // failed or canceled, then running, then success. For example, one running job plus one
        // finished job gives state 2|16 = 18: the success image is set first and then replaced by
        // running.
        if ((state & SUCCESS) != 0) { setImage(success); }
        if ((state & RUNNING) != 0) { setImage(running); }
        // Canceled jobs share the failed icon.
        if ((state & CANCELED) != 0) { setImage(failed); }
        if ((state & FAILED) != 0) { setImage(failed); }
        if ((state & UNKNOWN) != 0) { setImage(unknown); }
      }

      // Needed because the image may have changed from null to an icon or back.
      relayout();
  }

//////////////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////////////// 

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJobStatusBar.class);

  private BWbShell shell;
  
  /**
   * The target opened by mousePressed.
   */
  static BOrd ord = BOrd.make("tool:workbench:WbJobService|slot:/");
  
  static BImage unknown = BImage.make("module://icons/x16/job/unknown.png");
  static BImage running = BImage.make("module://icons/x16/job/running.png");
  static BImage success = BImage.make("module://icons/x16/job/success.png");
  static BImage failed = BImage.make("module://icons/x16/job/failed.png");
  
  /**
   * The bit mask from the most recent job event. Each flag below is a distinct bit, so several can
   * be set at once.
   */
  private int state = 0;
  
  static final int UNKNOWN  = 1;
  static final int RUNNING  = 1 << 1;
  static final int CANCELED = 1 << 2;
  static final int FAILED   = 1 << 3;
  static final int SUCCESS  = 1 << 4;
}
