// Stand-in for the host framework's job services: where a job is submitted to run.
package javax.baja.job;

import javax.baja.naming.BOrd;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIJobService
{
  /** Add the job and start it; the ord of the job. */
  BOrd submit(BJob job, Context cx);

  public static final Type TYPE = Sys.loadType(BIJobService.class);
}
