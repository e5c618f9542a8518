// Stand-in for the host framework's service manager: housekeeping of a job service (finished jobs beyond the newest ten are dropped).
package com.tridium.sys.service;

import javax.baja.job.BIJobService;
import javax.baja.job.BJob;
import javax.baja.sys.BComponent;

public class ServiceManager
{
  /** Dispose the service's finished jobs, oldest first, until at most ten are left. */
  public static void houseKeeping(BIJobService service)
  {
    BJob[] jobs = ((BComponent)service).getChildren(BJob.class);
    int finished = 0;
    for (int i = 0; i < jobs.length; i++) if (jobs[i].getJobState().isComplete()) finished++;
    for (int i = 0; i < jobs.length && finished > KEEP; i++)
      if (jobs[i].getJobState().isComplete()) { jobs[i].dispose(); finished--; }
  }

  static final int KEEP = 10;
}
