// Stand-in for the host weather module's advisory certainty (CAP) enum.
package javax.baja.weather.advisory;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BAdvisoryCertainty
  extends BFrozenEnum
{
  public static final int OBSERVED = 0;
  public static final int LIKELY = 1;
  public static final int POSSIBLE = 2;
  public static final int UNLIKELY = 3;
  public static final int UNKNOWN = 4;

  public static final BAdvisoryCertainty observed = new BAdvisoryCertainty(OBSERVED);
  public static final BAdvisoryCertainty likely = new BAdvisoryCertainty(LIKELY);
  public static final BAdvisoryCertainty possible = new BAdvisoryCertainty(POSSIBLE);
  public static final BAdvisoryCertainty unlikely = new BAdvisoryCertainty(UNLIKELY);
  public static final BAdvisoryCertainty unknown = new BAdvisoryCertainty(UNKNOWN);

  public static BAdvisoryCertainty make(String tag) { return (BAdvisoryCertainty)unknown.getRange().get(tag); }

  private BAdvisoryCertainty(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAdvisoryCertainty.class);
}
