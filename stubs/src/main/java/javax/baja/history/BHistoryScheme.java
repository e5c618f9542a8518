// Stand-in for the host history ord scheme: "history:" resolves to the running station's history space, "history:<id>" to the history of that id.
package javax.baja.history;

import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHistoryScheme
  extends BOrdScheme
{
  public static final BHistoryScheme INSTANCE = new BHistoryScheme();

  private BHistoryScheme() { super("history"); }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    BHistorySpace space = ((BHistoryService)Sys.getService(BHistoryService.TYPE)).getDatabase();
    if (query.getBody().length() == 0) return new OrdTarget(base, space);
    BIHistory h = space.getHistory(BHistoryId.make(query.getBody()));
    if (h == null) throw new UnresolvedException("history:" + query.getBody());
    return new OrdTarget(base, (javax.baja.sys.BObject)h);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryScheme.class);
}
