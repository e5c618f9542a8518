package com.tridium.workbench.job;

/**
 * JobListener is told of the job events the JobMonitor sees.
 */
public interface JobListener
{
  public void jobEvent(JobEvent event);
}
