// Stand-in for the host platform's local session helper: the session with this host's own platform daemon (its files under baja.home).
package com.tridium.platform.daemon;

import javax.baja.sys.Sys;

public final class LocalSessionUtil
{
  public static synchronized BDaemonSession getLocalSession()
  {
    // a new session when baja.home has moved: the local daemon's files are those under it
    if (session == null || !session.root.equals(Sys.getBajaHome())) session = new BDaemonSession(Sys.getBajaHome());
    return session;
  }

  private static BDaemonSession session;
}
