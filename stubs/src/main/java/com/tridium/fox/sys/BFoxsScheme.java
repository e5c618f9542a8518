// Stand-in for the host framework's "foxs:" ord scheme: fox over TLS, port 4911 when left out.
package com.tridium.fox.sys;

import javax.baja.naming.OrdQuery;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxsScheme
  extends BFoxScheme
{
  public static final BFoxsScheme INSTANCE = new BFoxsScheme();

  private BFoxsScheme() { super("foxs"); }

  public int getDefaultPort() { return 4911; }
  public boolean isSecure() { return true; }

  public OrdQuery parse(String body) { return new FoxQuery(getId(), body, getDefaultPort()); }

  /** A parsed "foxs:" query. */
  public static class FoxQuery
    extends BFoxScheme.FoxQuery
  {
    public FoxQuery(String scheme, String body, int defaultPort) { super(scheme, body, defaultPort); }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxsScheme.class);
}
