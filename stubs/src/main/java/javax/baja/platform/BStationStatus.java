// Stand-in for the host platform's station status: whether a station the platform daemon knows is idle or running.
package javax.baja.platform;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BStationStatus extends BFrozenEnum
{
  public static final int IDLE = 0;
  public static final int RUNNING = 1;

  public static final BStationStatus idle = new BStationStatus(IDLE);
  public static final BStationStatus running = new BStationStatus(RUNNING);

  public static final BStationStatus DEFAULT = idle;

  private BStationStatus(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStationStatus.class);
}
