// Stand-in for the host framework's "slot:<path>" ord scheme: resolves the slot path from the component before it (the station without one).
package javax.baja.naming;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSlotScheme
  extends BOrdScheme
{
  public static final BSlotScheme INSTANCE = new BSlotScheme();

  private BSlotScheme() { super("slot"); }

  public OrdTarget resolve(OrdTarget base, OrdQuery query) { return new OrdTarget(base, BOrd.make(query.toString()).resolveSlot(base.get(), query.getBody())); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSlotScheme.class);
}
