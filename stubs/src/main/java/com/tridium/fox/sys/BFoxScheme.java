// Stand-in for the host framework's "fox:" ord scheme: "fox:[port][/tunnel/...]" on a host resolves to the
// host's fox session on that port (through those tunnel authorities), made on first use; port 1911 when left out.
package com.tridium.fox.sys;

import javax.baja.naming.BHost;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.BasicQuery;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxScheme
  extends BOrdScheme
{
  public static final BFoxScheme INSTANCE = new BFoxScheme();

  protected BFoxScheme() { this("fox"); }
  protected BFoxScheme(String id) { super(id); }

  public int getDefaultPort() { return 1911; }
  public boolean isSecure() { return false; }

  public OrdQuery parse(String body) { return new FoxQuery(getId(), body, getDefaultPort()); }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    // a "fox:" with no host before it (as a nav file's node ord) is on this VM's host
    Object host = base.get() == null ? javax.baja.naming.BLocalHost.INSTANCE : base.get();
    if (!(host instanceof BHost)) throw new UnresolvedException(query + ": a fox session needs a host before it");
    FoxQuery q = (FoxQuery)parse(query.getBody());
    return new OrdTarget(base, BFoxSession.make(null, (BHost)host, q.getPort(), isSecure(), q.getTunnelAuthorities()));
  }

  /** A parsed "fox:" query: the port and the tunnel authorities. */
  public static class FoxQuery
    extends BasicQuery
  {
    public FoxQuery(String scheme, String body, int defaultPort)
    {
      super(scheme, body);
      String[] parts = body.split("/", -1);
      port = parts[0].trim().length() == 0 ? defaultPort : Integer.parseInt(parts[0].trim());
      java.util.ArrayList<String> t = new java.util.ArrayList<String>();
      for (int i = 1; i < parts.length; i++) if (parts[i].length() > 0) t.add(parts[i]);
      tunnels = t.isEmpty() ? null : t.toArray(new String[0]);
    }

    public int getPort() { return port; }

    /** The authorities tunnelled through, in order, or null. */
    public String[] getTunnelAuthorities() { return tunnels; }

    public boolean isSession() { return true; }

    private final int port;
    private final String[] tunnels;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxScheme.class);
}
