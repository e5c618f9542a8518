// Stand-in for M-Bus meters on a bus: a TCP server on 127.0.0.1 that answers M-Bus frames from the meters it holds, as the far end of a serial port or as a TCP gateway.
package stubs.mbus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The meters on one M-Bus. A request is a short frame (10 C A CS 16) or a long frame
 * (68 L L 68 C A CI data CS 16) whose checksum is the low byte of the sum from C to the last data
 * byte. The meters at the address answer: primary addresses 0 to 250, 253 the meters selected by
 * secondary address, 254 every meter; 255 is a broadcast nobody answers. SND_NKE, SND_UD and
 * REQ_UD1 get E5; REQ_SKE a short frame; REQ_UD2 an RSP_UD (CI 0x72, 12 byte header) built from
 * the meter's records, one telegram after the other when the frame count bit toggles against the
 * meter's last frame or is not in use, the last one again when it does not toggle. Two meters answering at
 * once collide: their E5 stays E5, their RSP_UD arrives with a bad checksum.
 *
 * Run alone: java stubs.mbus.MbusMeters [port] holds a heat meter at 1, a water meter of two
 * telegrams at 2 and an electricity meter at 3.
 */
public class MbusMeters
{
  public static void main(String[] args) throws Exception
  {
    MbusMeters bus = new MbusMeters(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    bus.addSamples();
    bus.start();
    System.out.println("M-Bus meters on 127.0.0.1:" + bus.getPort());
    Thread.currentThread().join();
  }

  public MbusMeters(int port) throws IOException
  {
    server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
  }

  public int getPort() { return server.getLocalPort(); }

  /** The meters of main(). */
  public void addSamples()
  {
    addMeter(1, "12345678", "TST", 1, 0x04)
      .record("0C78", 87654321)
      .record("0406", 12345)
      .record("0413", 543210)
      .record("023B", 1200)
      .record("025A", 652)
      .record("025E", 421)
      .record("046D", dateAndTime(Calendar.getInstance()))
      .record("426C", date(Calendar.getInstance()))
      .record("4406", 12000)
      .manufacturerData("01020304");
    addMeter(2, "23456789", "TST", 2, 0x07)
      .record("0C13", 123456)
      .nextTelegram()
      .record("046D", dateAndTime(Calendar.getInstance()))
      .record("02FD17", 0);
    addMeter(3, "34567890", "TST", 3, 0x02)
      .record("0403", 98765);
  }

  public void start()
  {
    Thread t = new Thread(this::accept, "MbusMeters:" + getPort());
    t.setDaemon(true);
    t.start();
  }

  public void close() throws IOException
  {
    server.close();
    dropConnections();
  }

  /** The line goes away: every open connection is reset, by the thread that serves it. */
  public void dropConnections()
  {
    synchronized (connections)
    {
      dropping.addAll(connections);
      while (!connections.isEmpty())
      {
        try { connections.wait(); } catch (InterruptedException e) { return; }
      }
    }
  }

  public synchronized Meter addMeter(int primary, String ident, String manufacturer, int version, int medium)
  {
    Meter m = new Meter(primary, ident, manufacturer, version, medium);
    meters.add(m);
    return m;
  }

  /** The meter of this identification number. */
  public synchronized Meter get(String ident)
  {
    for (Meter m : meters) if (m.ident.equals(ident)) return m;
    return null;
  }

  /** A date and time (type F) as a record of 4 bytes holds it. */
  public static byte[] dateAndTime(Calendar c)
  {
    int y = c.get(Calendar.YEAR) - 1900;
    return new byte[] { (byte)c.get(Calendar.MINUTE), (byte)(c.get(Calendar.HOUR_OF_DAY) | (y / 100) << 5),
      (byte)(c.get(Calendar.DAY_OF_MONTH) | (y % 100 & 0x07) << 5), (byte)(c.get(Calendar.MONTH) + 1 | (y % 100 & 0x78) << 1) };
  }

  /** A date (type G) as a record of 2 bytes holds it. */
  public static byte[] date(Calendar c)
  {
    int y = c.get(Calendar.YEAR) % 100;
    return new byte[] { (byte)(c.get(Calendar.DAY_OF_MONTH) | (y & 0x07) << 5), (byte)(c.get(Calendar.MONTH) + 1 | (y & 0x78) << 1) };
  }

////////////////////////////////////////////////////////////////
// Meters
////////////////////////////////////////////////////////////////

  public class Meter
  {
    Meter(int primary, String ident, String manufacturer, int version, int medium)
    {
      this.primary = primary;
      this.ident = ident;
      this.manufacturer = manufacturer;
      this.version = version;
      this.medium = medium;
      telegrams.add(new ArrayList<>());
    }

    /** A record: its DIF, DIFEs, VIF and VIFEs in hex, and its value coded as the DIF says. */
    public Meter record(String head, long value) { return record(head, encode(hex(head)[0] & 0x0F, value)); }

    public Meter record(String head, byte[] data)
    {
      telegrams.get(telegrams.size() - 1).add(new Record(hex(head), data));
      return this;
    }

    /** The records after this go in the next telegram (DIF 0x1F ends this one). */
    public Meter nextTelegram()
    {
      telegrams.add(new ArrayList<>());
      return this;
    }

    /** Manufacturer specific data (DIF 0x0F) at the end of the current telegram. */
    public Meter manufacturerData(String hex)
    {
      return record("0F", hex(hex));
    }

    /** The data of the record of this head. */
    public synchronized byte[] data(String head)
    {
      Record r = find(hex(head));
      return r == null ? null : r.data.clone();
    }

    /** The value of the record of this head, decoded as its DIF says. */
    public synchronized long value(String head)
    {
      Record r = find(hex(head));
      int code = r.head[0] & 0x0F;
      long v = 0;
      boolean bcd = code >= 9 && code != 0x0D;
      for (int i = r.data.length - 1; i >= 0; i--)
        v = bcd ? v * 100 + ((r.data[i] >> 4) & 0x0F) * 10 + (r.data[i] & 0x0F) : v << 8 | (r.data[i] & 0xFF);
      return v;
    }

    public synchronized void set(String head, long value) { find(hex(head)).data = encode(hex(head)[0] & 0x0F, value); }

    Record find(byte[] head)
    {
      for (List<Record> t : telegrams) for (Record r : t) if (Arrays.equals(r.head, head)) return r;
      return null;
    }

    /** The next telegram: a new one when the count bit toggles or is not used, else the last again. */
    byte[] respond(int c)
    {
      boolean fcv = (c & 0x10) != 0, fcb = (c & 0x20) != 0;
      if (!fcv || lastFcb == null || lastFcb != fcb || last < 0)
      {
        last = next;
        next = (next + 1) % telegrams.size();
      }
      lastFcb = fcv ? fcb : null;
      access = (access + 1) & 0xFF;
      return telegram(last);
    }

    byte[] telegram(int t)
    {
      byte[] id = hex(ident);
      int man = ((manufacturer.charAt(0) - 64) * 32 + manufacturer.charAt(1) - 64) * 32 + manufacturer.charAt(2) - 64;
      List<Byte> b = new ArrayList<>();
      for (int i = 3; i >= 0; i--) b.add(id[i]);
      b.add((byte)man);
      b.add((byte)(man >> 8));
      b.add((byte)version);
      b.add((byte)medium);
      b.add((byte)access);
      b.add((byte)status);
      b.add((byte)0);
      b.add((byte)0);
      Record manufacturerData = null;
      for (Record r : telegrams.get(t))
      {
        if (r.head[0] == 0x0F) { manufacturerData = r; continue; }
        for (byte x : r.head) b.add(x);
        for (byte x : r.data) b.add(x);
      }
      if (t < telegrams.size() - 1) b.add((byte)0x1F);
      if (manufacturerData != null)
      {
        b.add((byte)0x0F);
        for (byte x : manufacturerData.data) b.add(x);
      }
      byte[] data = new byte[b.size()];
      for (int i = 0; i < data.length; i++) data[i] = b.get(i);
      return longFrame(0x08, primary, 0x72, data);
    }

    /** A frame with the count bit in use sets the state the next request is compared with. */
    void frameCount(int c)
    {
      if ((c & 0x10) != 0) lastFcb = (c & 0x20) != 0;
    }

    void reset()
    {
      next = 0;
      last = -1;
      lastFcb = null;
    }

    /** SND_UD data records: a record this meter holds takes the new data; 01 7A sets the address. */
    void write(byte[] d)
    {
      lastData = d;
      for (int i = 0; i < d.length; )
      {
        int start = i;
        if ((d[i] & 0x0F) == 0x0F) return;
        while ((d[i++] & 0x80) != 0 && i < d.length) {}
        if (i >= d.length) return;
        boolean ext = (d[i] & 0x80) != 0;
        i++;
        while (ext && i < d.length) ext = (d[i++] & 0x80) != 0;
        int len = LENGTHS[d[start] & 0x0F];
        if (i + len > d.length) return;
        byte[] head = Arrays.copyOfRange(d, start, i);
        byte[] data = Arrays.copyOfRange(d, i, i + len);
        i += len;
        Record r = find(head);
        if (head.length == 2 && head[0] == 0x01 && head[1] == 0x7A) primary = data[0] & 0xFF;
        else if (r != null && r.data.length == data.length) r.data = data;
      }
    }

    public final String ident;
    public final String manufacturer;
    public final int version;
    public final int medium;
    public volatile int primary;
    public volatile int status;
    public volatile int baud = 300;
    public volatile boolean selected;
    /** The data byte of the last application reset; -1 when there was none. */
    public volatile int appReset = -1;
    /** The data of the last SND_UD. */
    public volatile byte[] lastData;
    /** The C field, less its frame count bits, of the last frame to this meter; -1 before any. */
    public volatile int lastFunction = -1;

    private final List<List<Record>> telegrams = new ArrayList<>();
    private int access;
    private int next;
    private int last = -1;
    private Boolean lastFcb;
  }

  static class Record
  {
    Record(byte[] head, byte[] data) { this.head = head; this.data = data; }

    final byte[] head;
    byte[] data;
  }

////////////////////////////////////////////////////////////////
// Bus
////////////////////////////////////////////////////////////////

  private void accept()
  {
    while (!server.isClosed())
    {
      try
      {
        Socket s = server.accept();
        synchronized (connections) { connections.add(s); }
        Thread t = new Thread(() -> serve(s), "MbusMeters:" + s.getPort());
        t.setDaemon(true);
        t.start();
      }
      catch (IOException e) { return; }
    }
  }

  private void serve(Socket s)
  {
    try (Socket sock = s)
    {
      sock.setSoTimeout(100);
      InputStream in = sock.getInputStream();
      OutputStream out = sock.getOutputStream();
      for (byte[] frame; (frame = read(in, sock)) != null; )
      {
        byte[] reply = answer(frame);
        if (reply != null) { out.write(reply); out.flush(); }
      }
    }
    catch (IOException e) {}
    finally
    {
      synchronized (connections)
      {
        connections.remove(s);
        dropping.remove(s);
        connections.notifyAll();
      }
    }
  }

  /** The next byte; a connection to drop is reset here, where no read blocks on it. */
  private int next(InputStream in, Socket s) throws IOException
  {
    while (true)
    {
      try { return in.read(); }
      catch (SocketTimeoutException e)
      {
        synchronized (connections) { if (!dropping.contains(s)) continue; }
        s.setSoLinger(true, 0);
        s.close();
        return -1;
      }
    }
  }

  /** The next frame with a good checksum and stop byte; null at the end of the stream. */
  private byte[] read(InputStream in, Socket s) throws IOException
  {
    while (true)
    {
      int b = next(in, s);
      if (b < 0) return null;
      byte[] f;
      int from = 1;
      if (b == 0x10) f = new byte[5];
      else if (b == 0x68)
      {
        int l = next(in, s);
        if (l < 0) return null;
        f = new byte[l + 6];
        f[1] = (byte)l;
        from = 2;
      }
      else continue;
      f[0] = (byte)b;
      for (int i = from; i < f.length; i++)
      {
        int x = next(in, s);
        if (x < 0) return null;
        f[i] = (byte)x;
      }
      if (f[f.length - 2] == checksum(f) && f[f.length - 1] == 0x16) return f;
    }
  }

  private synchronized byte[] answer(byte[] f)
  {
    boolean isLong = f[0] == 0x68;
    int c = f[isLong ? 4 : 1] & 0xFF;
    int a = f[isLong ? 5 : 2] & 0xFF;
    int ci = isLong ? f[6] & 0xFF : -1;
    byte[] data = isLong ? Arrays.copyOfRange(f, 7, f.length - 2) : new byte[0];

    if (ci == 0x52 && a == 0xFD)
    {
      boolean any = false;
      for (Meter m : meters)
      {
        m.selected = matches(m, data);
        if (m.selected) m.frameCount(c);
        any |= m.selected;
      }
      return any ? E5 : null;
    }

    List<Meter> to = new ArrayList<>();
    for (Meter m : meters)
      if (a == 0xFF || a == 0xFE || (a == 0xFD ? m.selected : m.primary == a)) to.add(m);
    if (to.isEmpty()) return null;
    for (Meter m : to) m.lastFunction = c & 0x4F;

    byte[] reply = null;
    switch (c & 0x4F)
    {
      case 0x40: // SND_NKE
        for (Meter m : to) { m.reset(); if (a == 0xFD) m.selected = false; }
        reply = E5;
        break;
      case 0x43: // SND_UD
        for (Meter m : to)
        {
          m.frameCount(c);
          if (ci == 0x51) m.write(data);
          else if (ci == 0x50) { m.appReset = data.length > 0 ? data[0] & 0xFF : 0; m.reset(); m.next = (m.appReset & 0x0F) % m.telegrams.size(); }
          else if (ci >= 0xB8 && ci <= 0xBF) m.baud = 300 << (ci - 0xB8);
        }
        reply = E5;
        break;
      case 0x4A: // REQ_UD1: no alarm data
        reply = E5;
        break;
      case 0x49: // REQ_SKE
        reply = shortFrame(0x0B, to.get(0).primary);
        break;
      case 0x4B: // REQ_UD2
        for (Meter m : to)
        {
          byte[] t = m.respond(c);
          if (reply == null) reply = t;
          else reply[reply.length - 2] = (byte)(checksum(reply) + 1);
        }
        break;
      default:
        return null;
    }
    return a == 0xFF ? null : reply;
  }

  /** The meter's secondary address against a selection: nibbles F and bytes FF match anything. */
  private static boolean matches(Meter m, byte[] sel)
  {
    if (sel.length < 8) return false;
    byte[] own = m.telegram(0);
    for (int i = 0; i < 8; i++)
    {
      int s = sel[i] & 0xFF, o = own[7 + i] & 0xFF;
      if (i < 4)
      {
        if ((s & 0xF0) != 0xF0 && (s & 0xF0) != (o & 0xF0)) return false;
        if ((s & 0x0F) != 0x0F && (s & 0x0F) != (o & 0x0F)) return false;
      }
      else if (s != 0xFF && s != o) return false;
    }
    return true;
  }

  private static byte[] shortFrame(int c, int a)
  {
    byte[] f = { 0x10, (byte)c, (byte)a, 0, 0x16 };
    f[3] = checksum(f);
    return f;
  }

  private static byte[] longFrame(int c, int a, int ci, byte[] data)
  {
    byte[] f = new byte[data.length + 9];
    f[0] = f[3] = 0x68;
    f[1] = f[2] = (byte)(data.length + 3);
    f[4] = (byte)c;
    f[5] = (byte)a;
    f[6] = (byte)ci;
    System.arraycopy(data, 0, f, 7, data.length);
    f[f.length - 2] = checksum(f);
    f[f.length - 1] = 0x16;
    return f;
  }

  private static byte checksum(byte[] f)
  {
    int sum = 0;
    for (int i = f[0] == 0x68 ? 4 : 1; i < f.length - 2; i++) sum += f[i];
    return (byte)sum;
  }

  /** A value coded as a DIF data field code says: integers low byte first, BCD low digits first. */
  static byte[] encode(int code, long value)
  {
    byte[] b = new byte[LENGTHS[code]];
    boolean bcd = code >= 9 && code != 0x0D;
    for (int i = 0; i < b.length; i++)
    {
      if (bcd) { b[i] = (byte)(value % 10 | (value / 10 % 10) << 4); value /= 100; }
      else { b[i] = (byte)value; value >>= 8; }
    }
    return b;
  }

  static byte[] hex(String s)
  {
    byte[] b = new byte[s.length() / 2];
    for (int i = 0; i < b.length; i++) b[i] = (byte)Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
    return b;
  }

  /** The data length of each DIF data field code (variable length and special functions: 0). */
  private static final int[] LENGTHS = { 0, 1, 2, 3, 4, 4, 6, 8, 0, 1, 2, 3, 4, 0, 6, 0 };

  private static final byte[] E5 = { (byte)0xE5 };

  private final ServerSocket server;
  private final List<Meter> meters = new ArrayList<>();
  private final List<Socket> connections = new ArrayList<>();
  private final List<Socket> dropping = new ArrayList<>();
}
