// Stand-in for the host framework's enum fault algorithm (its rule for enum points); only the choice is kept.
package javax.baja.alarm.ext.fault;

import javax.baja.alarm.ext.BFaultAlgorithm;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEnumFaultAlgorithm
  extends BFaultAlgorithm
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumFaultAlgorithm.class);
}
