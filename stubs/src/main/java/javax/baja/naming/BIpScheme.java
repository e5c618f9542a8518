// Stand-in for the host framework's "ip:<host>" ord scheme: resolves to the host of that name in the nav root, added there on first use.
package javax.baja.naming;

import javax.baja.nav.BNavRoot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BIpScheme
  extends BOrdScheme
{
  public static final BIpScheme INSTANCE = new BIpScheme();

  private BIpScheme() { super("ip"); }

  public OrdTarget resolve(OrdTarget base, OrdQuery query) { return new OrdTarget(base, lookupHost(query.getBody())); }

  /** The nav root's host of that name, added when missing. */
  public static BIpHost lookupHost(String hostname)
  {
    synchronized (BNavRoot.INSTANCE)
    {
      BIpHost[] hosts = BNavRoot.INSTANCE.getChildren(BIpHost.class);
      for (BIpHost h : hosts) if (h.getHostname().equalsIgnoreCase(hostname)) return h;
      BIpHost h = new BIpHost(hostname);
      BNavRoot.INSTANCE.add(SlotPath.escape(hostname), h);
      BNavRoot.INSTANCE.fireNavEvent(javax.baja.nav.NavEvent.makeAdded(BNavRoot.INSTANCE.getNavOrd(), h.getName(), null));
      return h;
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIpScheme.class);
}
