// Stand-in for the host framework's boolean interval history extension.
package javax.baja.history.ext;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanIntervalHistoryExt
  extends BIntervalHistoryExt
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanIntervalHistoryExt.class);
}
