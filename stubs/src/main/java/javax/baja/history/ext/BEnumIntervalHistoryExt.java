// Stand-in for the host framework's enum interval history extension.
package javax.baja.history.ext;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEnumIntervalHistoryExt
  extends BIntervalHistoryExt
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumIntervalHistoryExt.class);
}
