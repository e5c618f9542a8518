// Stand-in for the host framework's job state.
package javax.baja.job;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BJobState
  extends BFrozenEnum
{
  public static final int UNKNOWN = 0;
  public static final int RUNNING = 1;
  public static final int CANCELED = 2;
  public static final int SUCCESS = 3;
  public static final int FAILED = 4;

  public static final BJobState unknown = new BJobState(UNKNOWN);
  public static final BJobState running = new BJobState(RUNNING);
  public static final BJobState canceled = new BJobState(CANCELED);
  public static final BJobState success = new BJobState(SUCCESS);
  public static final BJobState failed = new BJobState(FAILED);

  private BJobState(int ordinal) { super(ordinal); }

  public boolean isRunning() { return this == running; }

  public boolean isComplete() { return this != unknown && this != running; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJobState.class);

  public static final BJobState DEFAULT = unknown;
}
