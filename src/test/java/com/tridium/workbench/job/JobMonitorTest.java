package com.tridium.workbench.job;

import static org.junit.Assert.assertTrue;

import com.tridium.fox.sys.BFoxSession;

import java.util.ArrayList;
import java.util.List;

import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.naming.BIpScheme;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BStation;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import org.junit.Test;

/**
 * The job monitor finds the job service of a station the workbench is connected to and tells its
 * listeners of the service and of a job submitted there, up to the job's end. (The pop-up it
 * shows when the job ends needs a display.)
 */
public class JobMonitorTest
{
  @Test public void listenersHearOfTheStationsJobs() throws Exception
  {
    BStation station = new BStation();
    BJobService service = new BJobService();
    station.add("JobService", service);
    station.start();
    final List<String> events = new ArrayList<String>();
    JobListener listener = new JobListener()
    {
      public void jobEvent(JobEvent e) { synchronized (events) { events.add(e.getId() + (e.getId() == JobEvent.JOB_CHANGED ? " " + e.getJob().getJobState().getTag() : "")); } }
    };
    JobMonitor.get().addListener(listener);
    try
    {
      BFoxSession session = BFoxSession.make(BIpScheme.lookupHost("127.0.0.1"), 1914, false);
      session.setCredentials(new BUsernameAndPassword("admin", ""));
      session.connect();
      waitFor(events, "" + JobEvent.SERVICE_ADDED);

      new CountJob().submit(null);
      waitFor(events, JobEvent.JOB_CHANGED + " success");
      synchronized (events) { assertTrue(events.toString(), events.contains("" + JobEvent.JOB_ADDED)); }
      session.close();
    }
    finally
    {
      JobMonitor.get().removeListener(listener);
      station.stop();
    }
  }

  static void waitFor(List<String> events, String event) throws Exception
  {
    for (int i = 0; i < 100; i++)
    {
      synchronized (events) { if (events.contains(event)) return; }
      Thread.sleep(50);
    }
    synchronized (events) { throw new AssertionError(event + " not in " + events); }
  }

  public static class CountJob extends BJob
  {
    protected void doRun(Context cx) throws Exception { Thread.sleep(100); progress(100); }
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(CountJob.class);
  }
}
