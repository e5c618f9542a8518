// Stand-in for the host fox client connection to a remote station: a TCP connection on which each alarm record goes as one line of name=value pairs, answered "ok".
package com.tridium.fox.sys;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.sys.BComponent;
import javax.baja.sys.BSimple;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxClientConnection
  extends BComponent
{
  /** Told of the connection's opening and closing. */
  public interface Interest
  {
    void serverOpened();
    void serverClosed();
    void clientOpened();
    void clientClosed();
  }

  public synchronized boolean isConnected() { return socket != null && !socket.isClosed(); }

  public synchronized void connect(String host, int port) throws IOException
  {
    if (isConnected()) return;
    socket = new Socket(host, port);
    in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
  }

  public synchronized void disconnect()
  {
    try { if (socket != null) socket.close(); } catch (IOException e) { }
  }

  /** Sends the record to the remote station; a failure closes the connection. */
  public synchronized void sendAlarm(BAlarmRecord rec) throws IOException
  {
    if (!isConnected()) throw new IOException("not connected");
    StringBuilder line = new StringBuilder();
    Property[] props = rec.getPropertiesArray();
    for (int i = 0; i < props.length; i++)
    {
      String v = ((BSimple)rec.get(props[i])).encodeToString();
      line.append(i > 0 ? "&" : "").append(props[i].getName()).append('=').append(URLEncoder.encode(v, "UTF-8"));
    }
    try
    {
      OutputStream out = socket.getOutputStream();
      out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
      out.flush();
      String reply = in.readLine();
      if (!"ok".equals(reply)) throw new IOException("remote station answered " + reply);
    }
    catch (IOException e)
    {
      disconnect();
      throw e;
    }
  }

  /** The protocol session of a workbench's connection (its peer and the hello it sent), set on connect. */
  public com.tridium.fox.session.FoxSession session() { return session; }
  public void setSession(com.tridium.fox.session.FoxSession s, String username) { session = s; this.username = username; lastConnect = javax.baja.sys.BAbsTime.now(); }
  /** When the connection was last made. */
  public javax.baja.sys.BAbsTime getLastConnectTime() { return lastConnect; }
  /** The user the connection signed in as. */
  public String getUsername() { return username; }
  /** The connection's channels. */
  public Channels getChannels() { return channels; }
  private final Channels channels = new Channels();

  /** The channels of a connection; this stand-in's reach the station of this VM. */
  public static class Channels
  {
    public SysChannel getSysChannel() { return sys; }
    private final SysChannel sys = new SysChannel();
  }

  /** The system channel: facts about the station and the VM it runs in. */
  public static class SysChannel
  {
    /** Key and value pairs: the station, its home, the host, the VM and the time. */
    public String[][] summary()
      throws IOException
    {
      javax.baja.sys.BStation station = Sys.getStation();
      if (station == null) throw new IOException("no station is running");
      return new String[][] {
        { "stationName", station.getStationName() },
        { "hostName", java.net.InetAddress.getLocalHost().getHostName() },
        { "bajaHome", Sys.getBajaHome().getPath() },
        { "stationHome", String.valueOf(com.tridium.sys.Nre.stationHome) },
        { "os", System.getProperty("os.name") + " " + System.getProperty("os.version") },
        { "javaVersion", System.getProperty("java.version") },
        { "currentTime", javax.baja.sys.BAbsTime.now().toString() },
      };
    }
  }

  /** Whether to check the station's brand on connect; the stand-in never does. */
  public void setCheckBrandCompatibility(boolean check) {}
  private com.tridium.fox.session.FoxSession session;
  private String username;
  private javax.baja.sys.BAbsTime lastConnect = javax.baja.sys.BAbsTime.NULL;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxClientConnection.class);

  private Socket socket;
  private BufferedReader in;
}
