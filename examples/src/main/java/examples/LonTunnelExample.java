package examples;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

import javax.baja.lonworks.BLonNetwork;
import javax.baja.sys.BStation;

import com.tridium.lontunnel.BLonTunnel;

import stubs.lon.LonInterface;

/**
 * Runs the LON tunnel of 026_lontunnel in a station: a LON network whose comm
 * reaches the LON interface stand-in, the tunnel in Services, and a tunnel
 * client on 127.0.0.1 that sends each frame given (hex bytes, '.'-separated
 * or not) and prints what comes back; then the interface's node at 1/5 sends
 * a message, which the client prints as unsolicited.
 *
 *   java examples.LonTunnelExample <frame> [<frame> ...]
 *   e.g. 22.0F.63.08.01.7F.00.00.00.00.00.00.00.00.00.00.51   (local query status)
 *        12.0F.67.08.01.01.05.00.00.01.00.00.00.00.00.00.51   (query status of node 1/5)
 */
public class LonTunnelExample
{
  public static void main(String[] args)
    throws Exception
  {
    LonInterface ni = new LonInterface(0);
    ni.addSamples();
    ni.start();
    System.setProperty("baja.lon.LON1", "127.0.0.1:" + ni.getPort());

    BStation station = new BStation();
    station.getDrivers().add("LonNetwork", new BLonNetwork());
    BLonTunnel tunnel = new BLonTunnel();
    station.getServices().add("LonTunnel", tunnel);
    station.start();

    Socket client = new Socket("127.0.0.1", tunnel.getPort());
    client.setSoTimeout(1000);
    DataOutputStream out = new DataOutputStream(client.getOutputStream());
    DataInputStream in = new DataInputStream(client.getInputStream());
    for (String arg : args)
    {
      byte[] f = hex(arg);
      System.out.println("sent     " + tunnel.msgToString(f));
      out.writeShort(f.length);
      out.write(f);
      print(in, tunnel, "answer   ");
    }

    while (tunnel.getTunnelConnectionsArray().length == 0) Thread.sleep(10);
    ni.send(hex("18.11.40.08.03.01.05.00.00.01.00.00.00.00.00.00.05.12.34"));
    print(in, tunnel, "received ");

    client.close();
    station.stop();
    ni.close();
  }

  private static void print(DataInputStream in, BLonTunnel tunnel, String label) throws Exception
  {
    try
    {
      while (true)
      {
        byte[] f = new byte[in.readUnsignedShort()];
        in.readFully(f);
        System.out.println(label + tunnel.msgToString(f));
      }
    }
    catch (SocketTimeoutException e) { }
  }

  private static byte[] hex(String s)
  {
    s = s.replaceAll("[^0-9A-Fa-f]", "");
    byte[] b = new byte[s.length() / 2];
    for (int i = 0; i < b.length; i++) b[i] = (byte)Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
    return b;
  }
}
