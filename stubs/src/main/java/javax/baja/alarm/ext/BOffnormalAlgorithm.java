// Stand-in for the host framework's offnormal algorithm, the offnormal rule an alarm extension holds; the stand-in keeps which rule was chosen and evaluates nothing.
package javax.baja.alarm.ext;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BOffnormalAlgorithm
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOffnormalAlgorithm.class);
}
