// Stand-in for the host framework's numeric interval history extension.
package javax.baja.history.ext;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNumericIntervalHistoryExt
  extends BIntervalHistoryExt
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumericIntervalHistoryExt.class);
}
