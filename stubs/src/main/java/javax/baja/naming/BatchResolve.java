// Stand-in for the host framework's batch resolve: resolves a list of ords against one base, keeping each target or failure.
package javax.baja.naming;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;

public class BatchResolve
{
  public BatchResolve(BOrd[] ords)
  {
    this.ords = ords;
    this.targets = new OrdTarget[ords.length];
    this.errors = new Throwable[ords.length];
  }

  /**
   * Resolve every ord; one that fails keeps its error.
   */
  public BatchResolve resolve(BObject base, Context cx)
  {
    for (int i=0; i<ords.length; ++i)
    {
      try { targets[i] = ords[i].resolve(base, cx); }
      catch (Throwable e) { errors[i] = e; }
    }
    return this;
  }

  public BatchResolve resolve(BObject base) { return resolve(base, null); }

  /** The components the ords resolved to, in order; null for one that failed. */
  public javax.baja.sys.BComponent[] getTargetComponents()
  {
    javax.baja.sys.BComponent[] c = new javax.baja.sys.BComponent[ords.length];
    for (int i=0; i<ords.length; ++i) c[i] = targets[i] == null ? null : targets[i].getComponent();
    return c;
  }

  /** The objects the ords resolved to (null where one did not). */
  public javax.baja.sys.BObject[] getTargetObjects()
  {
    javax.baja.sys.BObject[] x = new javax.baja.sys.BObject[targets.length];
    for (int i = 0; i < x.length; i++) x[i] = targets[i] == null ? null : targets[i].get();
    return x;
  }

  public int size() { return ords.length; }
  public BOrd getOrd(int i) { return ords[i]; }
  public boolean isResolved(int i) { return targets[i] != null; }
  public OrdTarget getTarget(int i) { return targets[i]; }
  public Throwable getException(int i) { return errors[i]; }

  private final BOrd[] ords;
  private final OrdTarget[] targets;
  private final Throwable[] errors;
}
