// Stand-in for the host alarm ord scheme: "alarm:" resolves to the running station's alarm database.
package javax.baja.alarm;

import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAlarmScheme
  extends BOrdScheme
{
  public static final BAlarmScheme INSTANCE = new BAlarmScheme();

  private BAlarmScheme() { super("alarm"); }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    return new OrdTarget(base, ((BAlarmService)Sys.getService(BAlarmService.TYPE)).getAlarmDb());
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmScheme.class);
}
