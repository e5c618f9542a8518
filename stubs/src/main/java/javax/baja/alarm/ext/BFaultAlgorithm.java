// Stand-in for the host framework's fault algorithm, the fault rule an alarm extension holds; the stand-in keeps which rule was chosen and evaluates nothing.
package javax.baja.alarm.ext;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFaultAlgorithm
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFaultAlgorithm.class);
}
