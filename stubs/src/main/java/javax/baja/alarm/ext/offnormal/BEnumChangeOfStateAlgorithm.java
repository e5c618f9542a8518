// Stand-in for the host framework's enum change-of-state algorithm (its rule for enum points); only the choice is kept.
package javax.baja.alarm.ext.offnormal;

import javax.baja.alarm.ext.BOffnormalAlgorithm;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEnumChangeOfStateAlgorithm
  extends BOffnormalAlgorithm
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumChangeOfStateAlgorithm.class);
}
