// Stand-in for the host framework's root ord scheme: "root:" resolves to the nav root of this VM.
package javax.baja.nav;

import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BRootScheme
  extends BOrdScheme
{
  public static final BRootScheme INSTANCE = new BRootScheme();

  /** The ord of the nav root. */
  public static final BOrd ORD = BOrd.make("root:");

  private BRootScheme() { super("root"); }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    return new OrdTarget(base, BNavRoot.INSTANCE);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRootScheme.class);
}
