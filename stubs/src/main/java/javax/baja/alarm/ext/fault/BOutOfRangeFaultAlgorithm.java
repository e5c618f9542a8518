// Stand-in for the host framework's out-of-range fault algorithm (its rule for numeric points); only the choice is kept.
package javax.baja.alarm.ext.fault;

import javax.baja.alarm.ext.BFaultAlgorithm;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BOutOfRangeFaultAlgorithm
  extends BFaultAlgorithm
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOutOfRangeFaultAlgorithm.class);
}
