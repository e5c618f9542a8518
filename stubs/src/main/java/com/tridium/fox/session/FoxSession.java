// Stand-in for the host framework's fox session: one connection's peer host, its hello and its state.
package com.tridium.fox.session;

import com.tridium.fox.message.FoxMessage;

import javax.baja.spy.SpyWriter;

public class FoxSession
{
  public FoxSession(String remoteHost, FoxMessage remoteHello)
  {
    this.remoteHost = remoteHost;
    this.remoteHello = remoteHello;
  }

  public String getRemoteHost() { return remoteHost; }

  public FoxMessage getRemoteHello() { return remoteHello; }

  public void setState(String state) { this.state = state; }

  /** The credentials the client answers the server's login challenge with (handed in by whoever plays the client). */
  public javax.baja.security.BICredentials getCredentials() { return credentials; }
  public void setCredentials(javax.baja.security.BICredentials c) { credentials = c; }
  private javax.baja.security.BICredentials credentials;

  public void spy(SpyWriter out)
  {
    out.startProps("FoxSession");
    out.prop("remoteHost", remoteHost);
    out.prop("state", state);
    out.endProps();
  }

  private final String remoteHost;
  private final FoxMessage remoteHello;
  private volatile String state = "";
}
