// Stand-in for a LON network interface and the nodes on its channel: a TCP server on 127.0.0.1 that answers network-management requests from the values each node holds and returns each message's completion event.
package stubs.lon;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Frames go both ways as a 2-byte big-endian length and the frame: byte 0 the
 * interface command (0x1_ a message to the channel, 0x22 network management of
 * the interface's own node, 0x16 to the host), 1 the length of the rest, 2
 * service type (bits 5-6, 3 = request) and tag, 3 completion code (bits 4-5:
 * 1 success, 2 failure), explicit address (bit 3) and response (bit 0), 4 the
 * data length, 5-15 the address (5: 0 or 127 the own node, 1 subnet/node with
 * the node in 6 and the subnet in 9), 16 on the data, message code first.
 *
 * Run alone: java stubs.lon.LonInterface [port] holds its own node and a node
 * at subnet 1, node 5.
 */
public class LonInterface
{
  public static void main(String[] args) throws Exception
  {
    LonInterface ni = new LonInterface(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    ni.addSamples();
    ni.start();
    System.out.println("LON interface on 127.0.0.1:" + ni.getPort());
    Thread.currentThread().join();
  }

  public LonInterface(int port) throws IOException
  {
    server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
  }

  public int getPort() { return server.getLocalPort(); }

  /** Values for main(): domain 0x4C 1/1 and a neuron id on the own node, a node at 1/5. */
  public void addSamples()
  {
    local.version = 16;
    local.model = 8;
    local.domains[0] = new byte[] { 0x4C, 0, 0, 0, 0, 0, 1, (byte)0x81, 1, 0, 0, 0, 0, 0, 0 };
    local.domains[1][8] = (byte)255;
    System.arraycopy(new byte[] { 1, 2, 3, 4, 5, 6 }, 0, local.readOnly, 0, 6);
    Node n = addNode(1, 5);
    n.version = 14;
    n.model = 3;
  }

  public Node addNode(int subnet, int node)
  {
    Node n = new Node();
    nodes.put(subnet + "/" + node, n);
    return n;
  }

  /** Takes host connections, the latest one being the host's link. */
  public void start()
  {
    Thread t = new Thread("LonInterface")
    {
      public void run()
      {
        try { while (true) serve(server.accept()); }
        catch (IOException e) { }
      }
    };
    t.setDaemon(true);
    t.start();
  }

  public void close() throws IOException { server.close(); }

  /** Sends a frame from the channel to the host, such as a node's message. */
  public synchronized void send(byte[] frame) throws IOException
  {
    out.writeShort(frame.length);
    out.write(frame);
    out.flush();
  }

  private void serve(Socket s) throws IOException
  {
    final DataInputStream in = new DataInputStream(s.getInputStream());
    synchronized (this) { out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream())); }
    Thread t = new Thread("LonInterface:host")
    {
      public void run()
      {
        try
        {
          while (true)
          {
            byte[] f = new byte[in.readUnsignedShort()];
            in.readFully(f);
            handle(f);
          }
        }
        catch (IOException e) { }
      }
    };
    t.setDaemon(true);
    t.start();
  }

  private void handle(byte[] f) throws IOException
  {
    int cmd = f[0] & 0xF0;
    if ((cmd != 0x10 && cmd != 0x20) || f.length < 17) return;
    if ((f[3] & 0x01) != 0) { received.add(f); return; }

    Node n = null;
    if (cmd == 0x20 || f[5] == 0 || f[5] == 127) n = local;
    else if (f[5] == 1) n = nodes.get((f[9] & 0xFF) + "/" + (f[6] & 0x7F));

    boolean ok = n != null;
    if (ok && (f[2] & 0x60) == 0x60)
    {
      byte[] data = n.answer(f);
      ok = data != null;
      if (ok)
      {
        byte[] r = new byte[16 + data.length];
        System.arraycopy(f, 0, r, 0, 16);
        r[0] = 0x16;
        r[1] = (byte)(14 + data.length);
        r[3] = (byte)(f[3] | 0x01);
        r[4] = (byte)data.length;
        System.arraycopy(data, 0, r, 16, data.length);
        send(r);
      }
    }
    else if (ok) received.add(f);

    byte[] c = f.clone();
    c[0] = 0x16;
    c[3] = (byte)((f[3] & ~0x31) | (ok ? 0x10 : 0x20));
    send(c);
  }

  /** A node's network-management values. */
  public static class Node
  {
    public int resetCause, state = 4, version, model;
    public final byte[][] domains = new byte[2][15];
    public final byte[] readOnly = new byte[48];
    public final byte[] config = new byte[27];

    /** The response data to a request: query status, query domain, read memory; null when not answered. */
    byte[] answer(byte[] f)
    {
      switch (f[16] & 0xFF)
      {
        case 0x51:
          return new byte[] { 0x31, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte)resetCause, (byte)state, (byte)version, 0, (byte)model };
        case 0x6A:
          if (f.length < 18 || f[17] < 0 || f[17] > 1) return null;
          byte[] d = new byte[16];
          d[0] = 0x2A;
          System.arraycopy(domains[f[17]], 0, d, 1, 15);
          return d;
        case 0x6D:
          if (f.length < 21) return null;
          byte[] mem = f[17] == 1 ? readOnly : f[17] == 2 ? config : null;
          int offset = ((f[18] & 0xFF) << 8) | (f[19] & 0xFF), count = f[20] & 0xFF;
          if (mem == null || offset + count > mem.length) return null;
          byte[] r = new byte[count + 1];
          r[0] = 0x2D;
          System.arraycopy(mem, offset, r, 1, count);
          return r;
        default:
          return null;
      }
    }
  }

  /** The interface's own node. */
  public final Node local = new Node();
  /** Frames the host sent that asked for no answer: messages and responses. */
  public final List<byte[]> received = Collections.synchronizedList(new ArrayList<byte[]>());

  private final HashMap<String, Node> nodes = new HashMap<>();
  private final ServerSocket server;
  private DataOutputStream out;
}
