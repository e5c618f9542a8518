package com.tridium.workbench.auth;

import com.tridium.workbench.ord.BHostOrdFE;

import javax.baja.naming.BHost;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;
import javax.baja.security.BICredentials;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbPlugin;

/**
 * BHostCnxHandler is a connection handler for a session scheme on a host
 * ("ip:host|fox:1911/tunnel"): a host ord editor picks the host, the port
 * and tunnel authorities come from it, and the hyperlink and the
 * authentication realm are both that session ord (as AuthUtil.OpenHandler
 * builds them).
 */
public abstract class BHostCnxHandler
  extends BCnxHandler
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHostCnxHandler.class);

  public BHostCnxHandler(String sessionScheme, int defaultPort, BHostOrdFE ordFE, BICredentials credentials, Lexicon lexicon, String key)
  {
    super(credentials, lexicon, key);
    this.sessionScheme = sessionScheme;
    this.defaultPort = defaultPort;
    this.port = defaultPort;
    this.ordFE = ordFE;
  }

  /**
   * Start on the host the connect command was chosen on (its nav ord, e.g. "ip:host");
   * a null host, or one without an ord, leaves the editor as it is.
   */
  public void setHost(BHost host)
  {
    if (host == null) return;
    BOrd ord = host.getNavOrd();
    if (ord == null || ord.isNull() || !ord.toString().startsWith("ip:")) return;
    hostOrd = ord;
    ordFE.loadValue(hostOrd, new BasicContext(BFacets.make("wbMenu", BString.make("true"))));
  }

  /** The session ord: "host|scheme:[port][/tunnel...]", the port only when not the default. */
  protected String addressToOrd()
  {
    String ord = hostOrd.toString() + "|" + sessionScheme + ":";
    if (port != defaultPort) ord += port;
    if (tunnelAuthorities != null) ord = ord + '/' + TextUtil.join(tunnelAuthorities, '/');
    return ord;
  }

  public BOrd toHyperlink() { return BOrd.make(addressToOrd()); }

  public String toAuthenticationRealm() { return addressToOrd(); }

  /** The host ord editor. */
  public BWbPlugin getCnxEditor() { return ordFE; }

  /** A "...s" scheme (foxs, platssl) is over TLS. */
  public boolean isSecure() { return sessionScheme.endsWith("s") || sessionScheme.endsWith("ssl"); }

  protected BOrd hostOrd = BOrd.make("ip:");
  protected BHostOrdFE ordFE;
  protected int port;
  protected int defaultPort;
  protected String sessionScheme;
  protected String[] tunnelAuthorities;
}
