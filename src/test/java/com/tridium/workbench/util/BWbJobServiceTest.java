package com.tridium.workbench.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.tool.BWbNavNodeTool;

import org.junit.Test;

/** A job submitted to the workbench's job service runs under it and is found again by the ord it returns. */
public class BWbJobServiceTest
{
  @Test public void submittedJobRunsUnderTheService() throws Exception
  {
    BWbJobService service = (BWbJobService)BWbNavNodeTool.make("workbench:WbJobService");
    CountJob job = new CountJob();
    BOrd ord = service.submit(job, null);
    for (int i = 0; i < 50 && !job.getJobState().isComplete(); i++) Thread.sleep(20);

    assertEquals(BJobState.success, job.getJobState());
    assertEquals("tool:workbench:WbJobService|slot:/CountJob", ord.toString());
    assertSame(job, ord.get());
  }

  public static class CountJob extends BJob
  {
    protected void doRun(Context cx) { progress(100); }
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(CountJob.class);
  }
}
