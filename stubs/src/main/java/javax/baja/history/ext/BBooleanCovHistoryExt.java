// Stand-in for the host framework's boolean change-of-value history extension.
package javax.baja.history.ext;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanCovHistoryExt
  extends BHistoryExt
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanCovHistoryExt.class);
}
