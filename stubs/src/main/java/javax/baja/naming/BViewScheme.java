// Stand-in for the host framework's view ord scheme: "view:<typeSpec>" names the view to show the target in; it resolves to the target itself.
package javax.baja.naming;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BViewScheme
  extends BOrdScheme
{
  public static final BViewScheme INSTANCE = new BViewScheme();

  private BViewScheme() { super("view"); }

  public OrdQuery parse(String body) { return new ViewQuery(body); }

  public OrdTarget resolve(OrdTarget base, OrdQuery query) { return new OrdTarget(base, base.get()); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BViewScheme.class);
}
