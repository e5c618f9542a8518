// Stand-in for the host framework's worker component: runs its Worker while the component is running.
package javax.baja.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BWorker extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWorker.class);

  public abstract Worker getWorker();

  protected String getWorkerThreadName() { return getName(); }

  public void started() throws Exception
  {
    super.started();
    startWorker();
  }

  public void stopped() throws Exception
  {
    stopWorker();
    super.stopped();
  }

  public void startWorker() { getWorker().start(getWorkerThreadName()); }

  public void stopWorker() { getWorker().stop(); }
}
