// Stand-in for the host framework's fox session: a workbench's connection to a station; this stand-in reaches the station of this VM, sending each request to the named channel of its channel registry.
package com.tridium.fox.sys;

import com.tridium.fox.message.FoxMessage;

import javax.baja.naming.BISession;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxSession extends BComponent implements BISession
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

  /** The name of the station the session reaches: the station of this VM. */
  public String getStationName() { return Sys.getStation() == null ? null : Sys.getStation().getStationName(); }

  /** The session's connection. */
  public com.tridium.fox.session.FoxConnection getConnection()
  {
    if (connection == null) connection = new com.tridium.fox.session.FoxConnection(new com.tridium.fox.session.FoxSession("127.0.0.1", null));
    return connection;
  }

  private com.tridium.fox.session.FoxConnection connection;
  private static final java.util.ArrayList<BFoxSession> open = new java.util.ArrayList<>();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxSession.class);
}
