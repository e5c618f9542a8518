// Stand-in for the host tunnel framework's serial tunnel: each client's bytes go to its serial port (a TCP link set by the system property baja.serial.<portName>=host:port) and the port's bytes come back.
package com.tridium.tunnel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import javax.baja.serial.BSerialHelper;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSerialTunnel
  extends BTunnel
{
  public static final Property serialPortConfig = newProperty(0, new BSerialHelper(), null);

  public BSerialHelper getSerialPortConfig() { return (BSerialHelper)get(serialPortConfig); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSerialTunnel.class);

  public void service(final BTunnelConnection conn) throws IOException
  {
    String portName = getSerialPortConfig().getPortName();
    String link = System.getProperty("baja.serial." + portName);
    if (link == null) throw new IOException("serial port " + portName + " not found (set baja.serial." + portName + "=host:port)");
    int colon = link.lastIndexOf(':');
    try (Socket port = new Socket(link.substring(0, colon), Integer.parseInt(link.substring(colon + 1))))
    {
      final InputStream fromPort = port.getInputStream();
      OutputStream toPort = port.getOutputStream();
      Thread back = new Thread("SerialTunnel:" + portName)
      {
        public void run()
        {
          byte[] b = new byte[512];
          try { for (int n; (n = fromPort.read(b)) > 0;) conn.write(b, 0, n); } catch (IOException e) {}
        }
      };
      back.setDaemon(true);
      back.start();
      byte[] one = new byte[1];
      while (conn.read(one, 0, 1) == 1) { toPort.write(one); toPort.flush(); }
    }
  }
}
