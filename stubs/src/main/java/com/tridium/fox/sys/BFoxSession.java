// Stand-in for the host framework's fox session: a workbench's connection to a station; this stand-in reaches the station of this VM, sending each request to the named channel of its channel registry.
package com.tridium.fox.sys;

import com.tridium.fox.message.FoxMessage;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxSession extends javax.baja.naming.BSession implements javax.baja.security.AuthenticationRealm
{
  /** Sends the request to the station's channel of that name and waits for its answer. */
  public FoxMessage sendSync(String channel, FoxMessage request)
    throws Exception
  {
    BFoxChannel c = (BFoxChannel)BFoxChannelRegistry.getPrototype().get(channel);
    if (c == null) throw new IllegalArgumentException("no fox channel " + channel);
    return c.process(request);
  }

  public BFoxSession() { synchronized (open) { open.add(this); } }

  /** The fox sessions of this VM. */
  public static BFoxSession[] list() { synchronized (open) { return open.toArray(new BFoxSession[0]); } }

  /** The name of the station the session reaches: the station of this VM, else the name it was made with. */
  public String getStationName() { return Sys.getStation() == null ? madeStationName : Sys.getStation().getStationName(); }

  /** The session's connection. */
  public BFoxClientConnection getConnection() { return connection; }
  private final BFoxClientConnection connection = new BFoxClientConnection();

////////////////////////////////////////////////////////////////
// Workbench side: a session of a host, reaching the station of this VM
////////////////////////////////////////////////////////////////

  public static BFoxSession make(javax.baja.naming.BHost host, int port, boolean useFoxs) { return make(null, host, port, useFoxs, null); }

  public static BFoxSession make(String stationName, javax.baja.naming.BHost host, int port, boolean useFoxs) { return make(stationName, host, port, useFoxs, null); }

  /** The host's session on that port and tunnel path, added to the host on first use. */
  public static BFoxSession make(String stationName, javax.baja.naming.BHost host, int port, boolean useFoxs, String[] tunnelAuthorities)
  {
    synchronized (host)
    {
      BFoxSession[] have = host.getChildren(BFoxSession.class);
      for (BFoxSession s : have)
        if (s.port == port && s.useFoxs == useFoxs && java.util.Arrays.equals(s.tunnelAuthorities, tunnelAuthorities)) return s;
      BFoxSession s = new BFoxSession();
      s.host = host; s.port = port; s.useFoxs = useFoxs; s.tunnelAuthorities = tunnelAuthorities; s.madeStationName = stationName;
      String name = (useFoxs ? "foxs" : "fox") + port;
      if (tunnelAuthorities != null) name += "_" + String.join("_", tunnelAuthorities);
      host.add(javax.baja.naming.SlotPath.escape(name), s);
      return s;
    }
  }

  public javax.baja.naming.BHost getHost() { return host; }
  /** The session of a session is itself (not this VM's local host, as for a component of this VM). */
  public javax.baja.naming.BISession getSession() { return this; }
  /** The component space of the station the session reaches (the station of this VM). */
  public javax.baja.space.BComponentSpace getComponentSpace() { return Sys.getStation() == null ? null : Sys.getStation().getComponentSpace(); }
  public int getPort() { return port; }
  public boolean getUseFoxs() { return useFoxs; }
  public String[] getTunnelAuthorities() { return tunnelAuthorities; }

  /** "fox:" (or "foxs:") with the port when not the default, then the tunnel authorities. */
  public javax.baja.naming.BOrd getOrdInHost()
  {
    StringBuilder b = new StringBuilder(useFoxs ? "foxs:" : "fox:");
    if (port != (useFoxs ? 4911 : 1911)) b.append(port);
    if (tunnelAuthorities != null) for (String t : tunnelAuthorities) b.append('/').append(t);
    return javax.baja.naming.BOrd.make(b.toString());
  }

  public javax.baja.naming.BOrd getNavOrd()
  {
    return host == null ? super.getNavOrd() : javax.baja.naming.BOrd.make(host.getNavOrd(), getOrdInHost());
  }

  public String getNavDisplayName(javax.baja.sys.Context cx)
  {
    String n = isConnected() ? getStationName() : madeStationName;
    return n != null ? n : getOrdInHost().toString();
  }

  public boolean isConnected() { return host == null || connected; }

  /**
   * Sign in: the station of this VM must be running, and with a user service the credentials
   * must name one of its users; without credentials, or with wrong ones, an AuthenticationException
   * with this session as realm says a challenge is due.
   */
  public synchronized void connect()
    throws java.io.IOException
  {
    if (isConnected()) return;
    if (Sys.getStation() == null)
      throw new javax.baja.sys.BajaRuntimeException("Cannot connect to " + getNavOrd() + ": no station is running");
    if (!(credentials instanceof javax.baja.security.BIUserCredentials))
      throw new javax.baja.security.AuthenticationException(this, "Credentials are needed for " + getAuthenticationRealmName(), null);
    String user = ((javax.baja.security.BIUserCredentials)credentials).getUsername();
    javax.baja.user.BUserService us = null;
    try { us = (javax.baja.user.BUserService)Sys.getService(javax.baja.user.BUserService.TYPE); } catch (Exception e) { }
    javax.baja.sys.BObject agent = us == null ? null : us.getAuthAgent(BFoxUsernamePasswordAuthAgent.TYPE);
    if (us != null && agent == null) agent = new BFoxUsernamePasswordAuthAgent();  // a user service with no fox agent of its own: the plain fox login
    FoxMessage hello = new FoxMessage();
    if (getStationName() != null) hello.add("stationName", getStationName());
    // the session that signs in is the connection's: its spy page shows the state the login left
    com.tridium.fox.session.FoxSession login = new com.tridium.fox.session.FoxSession(host == null ? "127.0.0.1" : host.getHostname(), hello);
    if (agent != null)
    {
      // the user service's fox login agent checks the credentials the client answers the challenge with
      login.setCredentials(credentials);
      boolean ok;
      try { ok = ((BFoxUsernamePasswordAuthAgent)agent).authenticateBasic(login); }
      catch (Exception e) { throw new javax.baja.security.AuthenticationException(this, e.getMessage(), e); }
      if (!ok) throw new javax.baja.security.AuthenticationException(this, "Login refused for " + user, null);
    }
    connection.setSession(login, user);
    connected = true;
    spy.add(spyName(), new com.tridium.fox.sys.spy.FoxSessionSpy(connection.session()));
    connectedAt = javax.baja.sys.BAbsTime.now();
    javax.baja.nav.BNavRoot.INSTANCE.addNavListener(navRelay);
  }

  public synchronized void disconnect() { connected = false; spy.remove(spyName()); javax.baja.nav.BNavRoot.INSTANCE.removeNavListener(navRelay); }

  /** The spy pages of the open sessions, each 023's page of its fox session, by host and session name. */
  private static final javax.baja.spy.SpyDir spy = new javax.baja.spy.SpyDir();
  static { javax.baja.spy.Spy.ROOT.add("foxSessions", spy); }
  private String spyName() { return (host == null ? "localhost" : host.getHostname()) + "_" + getName(); }

  /** The session's "spy" is the spy space of its station's VM (this VM's pages, under the session's ord). */
  public javax.baja.nav.BINavNode getNavChild(String name)
  {
    return name.equals("spy") ? new javax.baja.spy.BSpySpace(this) : super.getNavChild(name);
  }

  /** The station's nav events (ords in this VM's "local:" host) reach the session's side again under the session's ord, as fox relays them. */
  private final javax.baja.nav.NavListener navRelay = e ->
  {
    String p = e.getParentOrd().toString();
    if (p.startsWith("local:|") && !p.startsWith("local:|fox"))
      javax.baja.nav.BNavRoot.INSTANCE.fireNavEvent(new javax.baja.nav.NavEvent(e.getId(), javax.baja.naming.BOrd.make(getNavOrd() + p.substring(6)), e.getChildName(), e.getContext()) {});
  };

  /** Disconnect and drop the session from its host and from this VM's sessions. */
  public void close()
  {
    super.close();
    synchronized (open) { open.remove(this); }
  }

  public String getAuthenticationRealmName()
  {
    // the session's ord ("ip:host|fox:"), as the workbench's connect dialog names the realm
    return getNavOrd().toString();
  }
  public String getAuthenticationScheme() { return "fox/basic"; }
  public javax.baja.security.BICredentials getCredentials() { return credentials; }
  public void setCredentials(javax.baja.security.BICredentials c) { credentials = c; }
  public javax.baja.security.BICredentials makeCredentials() { return new javax.baja.security.BUsernameAndPassword(); }

  /** The host, the user signed in, foxs or not, and when the session connected. */
  public com.tridium.util.BSessionInfo getSessionInfo()
  {
    String user = credentials instanceof javax.baja.security.BIUserCredentials ? ((javax.baja.security.BIUserCredentials)credentials).getUsername() : null;
    return new com.tridium.util.BSessionInfo(host == null ? "localhost" : host.getHostname(), user, useFoxs, isConnected() ? connectedAt : null);
  }
  private javax.baja.sys.BAbsTime connectedAt;

  /** The station's files, under the station home. */
  public synchronized javax.baja.file.BFileSpace getFileSpace()
  {
    if (fileSpace == null) fileSpace = new javax.baja.file.BScopedFileSpace(new javax.baja.file.FilePath("^"), "file", javax.baja.util.LexiconText.make("baja", "nav.stationHome"));
    return fileSpace;
  }
  private javax.baja.file.BFileSpace fileSpace;

  /** A cache the workbench keeps per session (the applet's last side bar). */
  public Object uiCache;

  private javax.baja.naming.BHost host;
  private int port = 1911;
  private boolean useFoxs;
  private String[] tunnelAuthorities;
  private String madeStationName;
  private volatile boolean connected;
  private javax.baja.security.BICredentials credentials;

  private static final java.util.ArrayList<BFoxSession> open = new java.util.ArrayList<>();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxSession.class);
}
