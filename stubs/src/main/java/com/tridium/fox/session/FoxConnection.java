// Stand-in for the host framework's fox connection: the live connection of a fox session to its station.
package com.tridium.fox.session;

public class FoxConnection
{
  public FoxConnection(FoxSession session) { this.session = session; }

  /** The protocol session of the connection. */
  public FoxSession session() { return session; }

  /** When the connection was made. */
  public long getLastConnectTime() { return connected; }

  private final FoxSession session;
  private final long connected = System.currentTimeMillis();
}
