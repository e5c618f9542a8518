// Stand-in for the host weather module's advisory urgency (CAP) enum.
package javax.baja.weather.advisory;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BAdvisoryUrgency
  extends BFrozenEnum
{
  public static final int IMMEDIATE = 0;
  public static final int EXPECTED = 1;
  public static final int FUTURE = 2;
  public static final int PAST = 3;
  public static final int UNKNOWN = 4;

  public static final BAdvisoryUrgency immediate = new BAdvisoryUrgency(IMMEDIATE);
  public static final BAdvisoryUrgency expected = new BAdvisoryUrgency(EXPECTED);
  public static final BAdvisoryUrgency future = new BAdvisoryUrgency(FUTURE);
  public static final BAdvisoryUrgency past = new BAdvisoryUrgency(PAST);
  public static final BAdvisoryUrgency unknown = new BAdvisoryUrgency(UNKNOWN);

  public static BAdvisoryUrgency make(String tag) { return (BAdvisoryUrgency)unknown.getRange().get(tag); }

  private BAdvisoryUrgency(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAdvisoryUrgency.class);
}
