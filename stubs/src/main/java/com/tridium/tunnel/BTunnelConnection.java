// Stand-in for the host tunnel framework's connection: one client's socket, read and written as raw bytes.
package com.tridium.tunnel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTunnelConnection
  extends BComponent
{
  public BTunnelConnection() {}

  public BTunnelConnection(Socket socket) throws IOException
  {
    this.socket = socket;
    in = socket.getInputStream();
    out = socket.getOutputStream();
  }

  public boolean isConnected() { return socket != null && !socket.isClosed(); }

  /** Reads len bytes, fewer only when the client has closed; -1 when nothing was left. */
  public int read(byte[] b, int off, int len) throws IOException
  {
    int n = 0;
    while (n < len)
    {
      int r = in.read(b, off + n, len - n);
      if (r < 0) return n == 0 ? -1 : n;
      n += r;
    }
    return n;
  }

  public void write(byte[] b, int off, int len) throws IOException
  {
    synchronized (out)
    {
      out.write(b, off, len);
      out.flush();
    }
  }

  public void disconnect()
  {
    try { if (socket != null) socket.close(); } catch (IOException e) { }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTunnelConnection.class);

  private Socket socket;
  private InputStream in;
  private OutputStream out;
}
