// Stand-in for the host tunnel framework's tunnel: while running it accepts clients on 127.0.0.1:<port> and serves each connection, one of its children, on a thread of its own.
package com.tridium.tunnel;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BTunnel
  extends BComponent
{
  public static final Property enabled = newProperty(0, true, null);
  /** 0 takes a free port, written back here once bound. */
  public static final Property port = newProperty(0, 0, null);
  public static final Action disconnectAll = newAction(0, null);

  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public int getPort() { return getInt(port); }
  public void setPort(int v) { setInt(port, v, null); }
  public void disconnectAll() { invoke(disconnectAll, null, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTunnel.class);

  /** Serves one client until it is done. */
  public abstract void service(BTunnelConnection conn) throws IOException;

  public boolean supportsConcurrentConnections() { return false; }

  public void started() throws Exception
  {
    final ServerSocket s = new ServerSocket(getPort(), 50, InetAddress.getByName("127.0.0.1"));
    server = s;
    if (getPort() == 0) setPort(s.getLocalPort());
    Thread acceptor = new Thread("Tunnel:" + getName())
    {
      public void run()
      {
        try { while (true) accept(s.accept()); }
        catch (IOException e) { }
      }
    };
    acceptor.setDaemon(true);
    acceptor.start();
  }

  public void stopped() throws Exception
  {
    if (server != null) server.close();
    server = null;
  }

  private void accept(Socket socket) throws IOException
  {
    final BTunnelConnection conn = new BTunnelConnection(socket);
    if (!getEnabled() || (!supportsConcurrentConnections() && getTunnelConnectionsArray().length > 0))
    {
      conn.disconnect();
      return;
    }
    addConnection(conn);
    Thread t = new Thread("TunnelConnection:" + conn.getName())
    {
      public void run()
      {
        try { service(conn); }
        catch (IOException e) { }
        finally
        {
          conn.disconnect();
          removeConnection(conn);
        }
      }
    };
    t.setDaemon(true);
    t.start();
  }

  protected synchronized void addConnection(BTunnelConnection conn) { add("connection?", conn); }

  protected synchronized void removeConnection(BTunnelConnection conn)
  {
    if (conn.getParent() == this) remove(conn);
  }

  public synchronized BTunnelConnection[] getTunnelConnectionsArray() { return getChildren(BTunnelConnection.class); }

  public void doDisconnectAll()
  {
    BTunnelConnection[] conns = getTunnelConnectionsArray();
    for (int i = 0; i < conns.length; i++) conns[i].disconnect();
  }

  private ServerSocket server;
}
