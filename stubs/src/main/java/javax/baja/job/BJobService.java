// Stand-in for the host framework's job service: the station service that submitted jobs run under.
package javax.baja.job;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BJobService
  extends BAbstractService
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJobService.class);

  /** The jobs submitted, in order. */
  public BJob[] getJobs() { return getChildren(BJob.class); }

  /** The host of the service's station: this VM's. */
  public javax.baja.naming.BHost getHost() { return javax.baja.naming.BLocalHost.INSTANCE; }
}
