// Stand-in for the host alarm module's ack state: whether an alarm is acked, unacked, or acked here and waiting on its source.
package javax.baja.alarm;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BAckState
  extends BFrozenEnum
{
  public static final int ACKED = 0;
  public static final int UNACKED = 1;
  public static final int ACK_PENDING = 2;

  public static final BAckState acked = new BAckState(ACKED);
  public static final BAckState unacked = new BAckState(UNACKED);
  public static final BAckState ackPending = new BAckState(ACK_PENDING);

  private BAckState(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAckState.class);

  public static final BAckState DEFAULT = unacked;
}
