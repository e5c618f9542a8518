// Stand-in for the host weather module's advisory severity (CAP) enum.
package javax.baja.weather.advisory;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BAdvisorySeverity
  extends BFrozenEnum
{
  public static final int EXTREME = 0;
  public static final int SEVERE = 1;
  public static final int MODERATE = 2;
  public static final int MINOR = 3;
  public static final int UNKNOWN = 4;

  public static final BAdvisorySeverity extreme = new BAdvisorySeverity(EXTREME);
  public static final BAdvisorySeverity severe = new BAdvisorySeverity(SEVERE);
  public static final BAdvisorySeverity moderate = new BAdvisorySeverity(MODERATE);
  public static final BAdvisorySeverity minor = new BAdvisorySeverity(MINOR);
  public static final BAdvisorySeverity unknown = new BAdvisorySeverity(UNKNOWN);

  public static BAdvisorySeverity make(String tag) { return (BAdvisorySeverity)unknown.getRange().get(tag); }

  private BAdvisorySeverity(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAdvisorySeverity.class);
}
