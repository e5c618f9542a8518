// Stand-in for the host framework's boolean change-of-state algorithm (its rule for boolean points); only the choice is kept.
package javax.baja.alarm.ext.offnormal;

import javax.baja.alarm.ext.BOffnormalAlgorithm;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanChangeOfStateAlgorithm
  extends BOffnormalAlgorithm
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanChangeOfStateAlgorithm.class);
}
