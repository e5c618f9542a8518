package javax.baja.web;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BWebLogFilePolicy is when the web service's access log moves to a new file.
 */
public final class BWebLogFilePolicy
  extends BFrozenEnum
{

  public static final int HOURLY = 0;
  public static final int DAILY = 1;
  public static final int WEEKLY = 2;
  public static final int MONTHLY = 3;
  public static final int SIZE = 4;

  public static final BWebLogFilePolicy hourly = new BWebLogFilePolicy(HOURLY);
  public static final BWebLogFilePolicy daily = new BWebLogFilePolicy(DAILY);
  public static final BWebLogFilePolicy weekly = new BWebLogFilePolicy(WEEKLY);
  public static final BWebLogFilePolicy monthly = new BWebLogFilePolicy(MONTHLY);
  public static final BWebLogFilePolicy size = new BWebLogFilePolicy(SIZE);

  public static final BWebLogFilePolicy DEFAULT = hourly;

  private BWebLogFilePolicy(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWebLogFilePolicy.class);

}
