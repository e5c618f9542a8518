// Stand-in for N2 field controllers on a serial line: a TCP server on 127.0.0.1 that answers N2 Open, N2B (VMA) and System 91 (DX-9100) requests from the values it holds.
package stubs.n2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The controllers on one N2 line. A request is '>' and ASCII hex, or for N2B '>', the address, 'B',
 * a type digit and the escaped telegram, then two checksum digits (the low byte of the sum of the
 * bytes after '>') and a carriage return. An N2 Open answer is 'A' CR, or 'A', hex data and a
 * checksum, or 'N' and a two-digit error code; an N2B answer is 'A', 'B', a type digit, the escaped
 * telegram and a checksum. An address no controller holds gets no answer.
 *
 * Run alone: java stubs.n2.N2Bus [port] holds N2 Open controllers at 1 (code 0x71) and 2
 * (code 0x10), a VMA at 3 and a DX-9100 at 4.
 */
public class N2Bus
{
  public static void main(String[] args) throws Exception
  {
    N2Bus bus = new N2Bus(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    bus.addSamples();
    bus.start();
    System.out.println("N2 bus on 127.0.0.1:" + bus.getPort());
    Thread.currentThread().join();
  }

  public N2Bus(int port) throws IOException
  {
    server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
  }

  public int getPort() { return server.getLocalPort(); }

  /** The controllers of main(): some points in each region, a VMA and a DX-9100. */
  public void addSamples()
  {
    N2Open a = addN2Open(1, 0x71);
    a.point(1, 1).value = 21.5;
    a.point(2, 1).value = 1;
    a.point(3, 1).value = 40;
    a.point(4, 2).value = 0;
    a.point(5, 1).value = 22;
    a.point(6, 1).value = 3;
    a.point(7, 1).value = 1;
    addN2Open(2, 0x10).point(1, 1).value = 18.25;
    Vma v = addVma(3);
    v.point(1, 1).relinquish = 19.5;
    v.point(3, 2).relinquish = 30;
    v.point(6, 1).relinquish = 2;
    v.point(7, 1).relinquish = 1;
    Dx d = addDx(4);
    d.setN(1223, 20.5);
    d.setN(1350, 55);
    d.set(6, 0x05);
    d.setN(34, 12.5);
    d.set(13, 123456);
    d.setN(64 + 26, 7.5);
  }

  public void start()
  {
    Thread t = new Thread(this::accept, "N2Bus:" + getPort());
    t.setDaemon(true);
    t.start();
  }

  public void close() throws IOException { server.close(); }

  public synchronized N2Open addN2Open(int address, int code) { return add(new N2Open(address, code)); }
  public synchronized Vma addVma(int address) { return add(new Vma(address)); }
  public synchronized Dx addDx(int address) { return add(new Dx(address)); }
  public synchronized Device get(int address) { return devices.get(address); }

  private <T extends Device> T add(T d) { devices.put(d.address, d); return d; }

////////////////////////////////////////////////////////////////
// Line
////////////////////////////////////////////////////////////////

  private void accept()
  {
    while (!server.isClosed())
    {
      try
      {
        Socket s = server.accept();
        Thread t = new Thread(() -> serve(s), "N2Bus:" + s.getPort());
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
      InputStream in = sock.getInputStream();
      OutputStream out = sock.getOutputStream();
      ByteArrayOutputStream frame = new ByteArrayOutputStream();
      for (int b; (b = in.read()) >= 0; )
      {
        if (b == '>') frame.reset();
        frame.write(b);
        if (b != '\r' || frame.toByteArray()[0] != '>') continue;
        byte[] reply = answer(frame.toByteArray());
        frame.reset();
        if (reply != null) { out.write(reply); out.flush(); }
      }
    }
    catch (IOException e) {}
  }

  /** The answer to one request frame, or null for none. */
  synchronized byte[] answer(byte[] f)
  {
    if (f.length < 7) return null;
    Device d = devices.get(hex(f, 1, 2));
    if (d == null || d.silent) return null;
    int sum = 0;
    for (int i = 1; i < f.length - 3; i++) sum += f[i] & 0xFF;
    if ((sum & 0xFF) != hex(f, f.length - 3, 2)) return nak(0x02);
    return d.answer(f);
  }

////////////////////////////////////////////////////////////////
// Controllers
////////////////////////////////////////////////////////////////

  public abstract class Device
  {
    Device(int address, int code) { this.address = address; this.code = code; }

    /** Answer nothing while set. */
    public volatile boolean silent;
    /** The last clock the controller was set to, as sent. */
    public String clock;
    public final int address;
    public final int code;

    /** Power cycle: every request but Identify is refused with error 0 until it is identified. */
    public void reset() { synchronized (N2Bus.this) { reset = true; } }

    abstract byte[] answer(byte[] f);

    /** The N2 Open commands every controller here answers: identify, version, time and poll. */
    byte[] n2Open(byte[] f)
    {
      int cmd = hex(f, 3, 1), sub = hex(f, 4, 1);
      if (cmd == 0xF && sub == 0) { reset = false; return data(hex2(code)); }
      if (reset) return nak(0);
      if (cmd == 0 && sub == 9)
        return code == 0x10 ? data("1.02.03") : data(hex2('A') + hex2('0') + hex2('2') + hex2('5'));
      if (cmd == 0 && sub == 0)
      {
        clock = String.format("%04d-%02d-%02d day %d %02d:%02d:%02d", hex(f, 5, 4), hex(f, 9, 2), hex(f, 11, 2),
                              hex(f, 13, 2), hex(f, 15, 2), hex(f, 17, 2), hex(f, 19, 2));
        return ack();
      }
      if (cmd == 0 && (sub == 4 || sub == 5)) return poll(sub == 5);
      return null;
    }

    abstract byte[] poll(boolean ack);

    boolean reset;
  }

  /** An N2 Open controller: points in regions 1 (AI) to 7 (BD) by number from 1. */
  public class N2Open extends Device
  {
    N2Open(int address, int code) { super(address, code); }

    public OpenPoint point(int region, int npa)
    {
      synchronized (N2Bus.this) { return points.computeIfAbsent(region * 256 + npa, k -> new OpenPoint(region, npa)); }
    }

    byte[] answer(byte[] f)
    {
      byte[] r = n2Open(f);
      if (r != null) return r;
      int cmd = hex(f, 3, 1), sub = hex(f, 4, 1);
      if (cmd == 1)
      {
        OpenPoint p = points.get(sub * 256 + hex(f, 5, 2) + 1);
        if (p == null) return nak(0x10);
        String v = hex2(p.status());
        if (sub == 1 || sub == 3 || sub == 5 || sub == 6 || sub == 7) v += p.valueHex();
        else if (hex(f, 7, 2) == 4) v += "00" + hex4((int)p.current());
        return data(v);
      }
      if (cmd == 2 || (cmd == 7 && (sub == 2 || sub == 3)))
      {
        // Setpoint 2/2 and override 7/2 and 7/3 carry the region first; 2/5 to 2/7 name it in
        // the subcommand.
        int at = 5, region = sub;
        if (cmd == 7 || sub == 2) { region = hex(f, 5, 2); at = 7; }
        OpenPoint p = points.get(region * 256 + hex(f, at, 2) + 1);
        if (p == null) return nak(0x10);
        if (cmd == 7 && sub == 3) p.override = null;
        else
        {
          double v = region == 1 || region == 3 || region == 5 ? Float.intBitsToFloat(hex(f, at + 2, 8)) : hex(f, at + 2, region == 6 ? 4 : 2);
          if (cmd == 7) p.override = v;
          else p.value = v;
        }
        return ack();
      }
      return nak(0x01);
    }

    /** Change of state: the points whose value or status changed since they were last reported. */
    byte[] poll(boolean ack)
    {
      if (ack) for (OpenPoint p : reported) p.lastReported = p.sent;
      reported.clear();
      StringBuilder s = new StringBuilder();
      for (OpenPoint p : points.values())
      {
        String now = hex2(p.status()) + p.valueHex();
        if (now.equals(p.lastReported)) continue;
        p.sent = now;
        reported.add(p);
        s.append(hex2(p.region)).append(hex2(p.npa - 1)).append(now);
      }
      return s.length() == 0 ? ack() : data(s.toString());
    }

    final Map<Integer, OpenPoint> points = new LinkedHashMap<>();
    final List<OpenPoint> reported = new ArrayList<>();
  }

  public class OpenPoint
  {
    OpenPoint(int region, int npa) { this.region = region; this.npa = npa; lastReported = hex2(status()) + valueHex(); }

    public final int region, npa;
    /** The controller's own value, and the value the station overrides it with (null when none). */
    public volatile double value;
    public volatile Double override;
    /** Status bits besides override (0x02) and, for BI and BO, the value (0x40). */
    public volatile int flags;

    public double current() { return override != null ? override : value; }

    int status()
    {
      int s = flags | (override != null ? 0x02 : 0);
      if ((region == 2 || region == 4) && current() != 0) s |= 0x40;
      return s;
    }

    String valueHex()
    {
      if (region == 1 || region == 3 || region == 5) return String.format("%08X", Float.floatToIntBits((float)current()));
      if (region == 6) return hex4((int)current());
      if (region == 7) return hex2((int)current());
      return "";
    }

    String lastReported, sent;
  }

  /** A VMA: N2B points by type and number, each with a 16-level priority array. */
  public class Vma extends Device
  {
    Vma(int address) { super(address, 0x77); }

    public VmaPoint point(int npt, int npa)
    {
      synchronized (N2Bus.this) { return points.computeIfAbsent(npt * 256 + npa, k -> new VmaPoint(npt, npa)); }
    }

    byte[] answer(byte[] f)
    {
      if (f[3] != 'B')
      {
        byte[] r = n2Open(f);
        return r != null ? r : nak(0x01);
      }
      if (reset) return nak(0);
      byte[] t = unescape(f, 5, f.length - 3);
      if (f[4] == '1')
      {
        // The station's acknowledgement of the change of state last reported.
        if (cosInvokeId == (t[3] & 0xFF))
        {
          for (VmaPoint p : reported) p.lastReported = p.sent;
          reported.clear();
        }
        return ack();
      }
      int invokeId = t[4] & 0xFF, telegram = t[9] & 0xFF;
      if (telegram == 54 && (t[21] & 0xFF) == 0xAC) return simpleAck(invokeId);
      boolean signup = telegram == 40 || telegram == 41;
      VmaPoint p = points.get(signup ? (t[28] & 0x7F) * 256 + (t[29] & 0xFF) + 1 : (t[24] & 0xFF) * 256 + (t[26] & 0xFF) + 1);
      if (p == null) return n2b('1', 0, 1, 0x50, invokeId, 0x12, 0x91, 2, 0x91, 31);
      if (telegram == 41)
      {
        p.signedUp = false;
        return simpleAck(invokeId);
      }
      if (telegram == 40)
      {
        p.signedUp = true;
        p.lastReported = p.current();
        return n2b('1', concat(new int[] { 0, 1, 0x30, invokeId, 0x12, 0x09, 0x05, 0x19, 41, 0, 0, p.npt, p.npa - 1,
                   0x00, 0x04, 0, 0, 0x0C, 0x3C, 0x21, 0x0A, 0x4E }, p.valueTag(), new int[] { 0x4F }));
      }
      if ((t[21] & 0xFF) == 0xA8)
        return n2b('1', concat(new int[] { 0, 1, 0x30, invokeId, 0x12, 0x09, 0x05, 0x19, 55, 0, 0, p.npt, p.npa - 1,
                   0x00, 0x04, 0, 0, 0x0C, 0x3C, 0x2E, p.reliable ? 0x11 : 0x10 }, p.valueTag(), new int[] { 0x2F }));
      // A write: null (release), real, or one or two byte unsigned, then the priority.
      int tag = t[27] & 0xFF;
      int prio = t[tag == 0x00 ? 29 : tag == 0x44 ? 33 : tag == 0x21 ? 30 : 31] & 0xFF;
      Double v = null;
      if (tag == 0x44) v = (double)Float.intBitsToFloat(int32(t, 28));
      else if (tag == 0x21) v = (double)(t[28] & 0xFF);
      else if (tag == 0x22) v = (double)(((t[28] & 0xFF) << 8) | (t[29] & 0xFF));
      if (prio >= 1 && prio <= 16) p.priority[prio] = v;
      return simpleAck(invokeId);
    }

    /** Change of state of signed-up points, sent as the device's own confirmed request. */
    byte[] poll(boolean ack)
    {
      List<Integer> recs = new ArrayList<>();
      reported.clear();
      for (VmaPoint p : points.values())
      {
        if (!p.signedUp || p.current() == p.lastReported) continue;
        p.sent = p.current();
        reported.add(p);
        recs.add(0x2A); recs.add(p.npt); recs.add(p.npa - 1); recs.add(0x3E);
        for (int b : p.valueTag()) recs.add(b);
        recs.add(0x3F); recs.add(0x69); recs.add(1); recs.add(0x79); recs.add(p.activeLevel());
        recs.add(0x99); recs.add(p.reliable ? 0 : 1);
      }
      if (recs.isEmpty()) return ack();
      cosInvokeId = ++invokeIds & 0xFF;
      int[] head = { 0, 1, 0x02, 0x02, cosInvokeId, 0x12, 0x09, 0x05, 0x19, 42, 0, 0, 0, 0, 0x00, 0x04, 0, 0, 0x0C, 0x3C, 0x1E };
      return n2b('0', concat(head, recs.stream().mapToInt(Integer::intValue).toArray(), new int[] { 0x1F }));
    }

    byte[] simpleAck(int invokeId) { return n2b('1', 0, 1, 0x20, invokeId, 0x12); }

    final Map<Integer, VmaPoint> points = new LinkedHashMap<>();
    final List<VmaPoint> reported = new ArrayList<>();
    int cosInvokeId = -1, invokeIds;
  }

  public class VmaPoint
  {
    VmaPoint(int npt, int npa) { this.npt = npt; this.npa = npa; }

    public final int npt, npa;
    /** The value when no priority level is set; levels 1 (highest) to 16, null when not set. */
    public volatile double relinquish;
    public final Double[] priority = new Double[17];
    public volatile boolean reliable = true;
    public volatile boolean signedUp;

    public double current()
    {
      for (int i = 1; i <= 16; i++) if (priority[i] != null) return priority[i];
      return relinquish;
    }

    int activeLevel()
    {
      for (int i = 1; i <= 16; i++) if (priority[i] != null) return i;
      return 17;
    }

    /** Reals for AI, AO and ADF, a boolean for BD, an enumeration for the others. */
    int[] valueTag()
    {
      if (npt == 1 || npt == 3 || npt == 5)
      {
        int b = Float.floatToIntBits((float)current());
        return new int[] { 0x44, b >>> 24, (b >> 16) & 0xFF, (b >> 8) & 0xFF, b & 0xFF };
      }
      if (npt == 7) return new int[] { current() != 0 ? 0x11 : 0x10 };
      return new int[] { 0x91, (int)current() & 0xFF };
    }

    double lastReported, sent;
  }

  /**
   * A DX-9100 answering System 91: numbered items of one, two or four bytes. N values are the DX
   * number: exponent in bits 12-15, sign in bit 11, and mantissa / 2048 * 2^exponent.
   */
  public class Dx extends Device
  {
    Dx(int address) { super(address, 0x05); items.put(0, (long)code); }

    public long get(int item) { synchronized (N2Bus.this) { return items.getOrDefault(item, 0L); } }
    public void set(int item, long v) { synchronized (N2Bus.this) { items.put(item, v & (0xFFFFFFFFL >>> (32 - 8 * size(item)))); } }
    public double getN(int item) { return fromN((int)get(item)); }
    public void setN(int item, double v) { set(item, toN(v)); }

    /** The device code, status bytes and XT module status are one byte, the ADI values four. */
    int size(int item)
    {
      if (item == 0 || item == 6 || (item >= 1544 && (item - 1544) % 80 == 0)) return 1;
      if (item >= 1216 + 10 && item < 1216 + 128 && (item - 1216) % 16 == 10) return 1;
      if (item == 1351 || item == 1367 || (item >= 2304 && (item - 2304) % 16 == 7)) return 1;
      if (item >= 13 && item <= 20) return 4;
      return 2;
    }

    byte[] answer(byte[] f)
    {
      byte[] b = new byte[(f.length - 4) / 2];
      for (int i = 0; i < b.length; i++) b[i] = (byte)hex(f, 1 + 2 * i, 2);
      int cmd = b[1] & 0xFF;
      int sum = 0;
      for (int i = 0; i < b.length - 1; i++) sum += b[i] & 0xFF;
      if ((sum & 0xFF) != (b[b.length - 1] & 0xFF)) return nak(0x02);
      if (cmd == 0x84 && int16(b, 2) == 0) reset = false;
      if (reset) return nak(0);
      boolean ext = cmd == 0x84 || cmd == 0xAC || cmd >= 0xC4;
      int item = ext ? int16(b, 2) : b[2] & 0xFF;
      int at = ext ? 4 : 3;
      switch (cmd)
      {
        case 0x80: case 0x84: case 0xA8: case 0xAC:
          StringBuilder s = new StringBuilder();
          int count = cmd >= 0xA8 ? (b[at] & 0xFF) + 1 : 1;
          for (int i = item; i < item + count; i++)
            s.append(String.format("%0" + 2 * size(i) + "X", get(i)));
          return data(s.toString());
        case 0xC0: case 0xC4: case 0xC5: case 0xC6:
          long v = 0;
          for (int i = at; i < b.length - 1; i++) v = (v << 8) | (b[i] & 0xFF);
          set(item, cmd == 0xC5 ? get(item) | v : cmd == 0xC6 ? get(item) & ~v : v);
          return ack();
        case 0xD8:
          // Century, year, month, day, weekday, hour, minute, second as BCD.
          StringBuilder t = new StringBuilder();
          for (int i = 5; i < 13; i++) t.append(String.format("%02X ", b[i] & 0xFF));
          clock = t.toString().trim();
          return ack();
        default:
          return nak(0x01);
      }
    }

    byte[] poll(boolean ack) { return ack(); }

    final Map<Integer, Long> items = new LinkedHashMap<>();
  }

  public static int toN(double d)
  {
    double a = Math.abs(d);
    int exp = 0;
    while (a >= 1 && exp < 15) { a /= 2; exp++; }
    return (exp << 12) | (d < 0 ? 0x800 : 0) | (int)Math.min(0x7FF, Math.round(a * 2048));
  }

  public static double fromN(int n)
  {
    double v = (n & 0x7FF) / 2048.0 * Math.pow(2, (n >> 12) & 0xF);
    return (n & 0x800) != 0 ? -v : v;
  }

////////////////////////////////////////////////////////////////
// Frames
////////////////////////////////////////////////////////////////

  static byte[] ack() { return "A\r".getBytes(); }

  static byte[] nak(int code) { return ("N" + hex2(code) + "\r").getBytes(); }

  /** 'A', the data and its checksum. */
  static byte[] data(String data) { return sumcheck(("A" + data).getBytes()); }

  /** An N2B answer: 'A', 'B', the type digit and the escaped telegram, with the checksum. */
  static byte[] n2b(char type, int... telegram)
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write('A'); out.write('B'); out.write(type);
    for (int b : telegram)
    {
      b &= 0xFF;
      if (b == 0x10 || b == 0x3E || b == 0x0D) { out.write(0x10); out.write(b == 0x10 ? 0 : b == 0x3E ? 1 : 2); }
      else out.write(b);
    }
    return sumcheck(out.toByteArray());
  }

  static byte[] sumcheck(byte[] b)
  {
    int sum = 0;
    for (int i = 1; i < b.length; i++) sum += b[i] & 0xFF;
    byte[] r = new byte[b.length + 3];
    System.arraycopy(b, 0, r, 0, b.length);
    System.arraycopy((hex2(sum & 0xFF) + "\r").getBytes(), 0, r, b.length, 3);
    return r;
  }

  static byte[] unescape(byte[] f, int from, int to)
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (int i = from; i < to; i++)
    {
      if (f[i] == 0x10 && i + 1 < to) { int c = f[++i]; out.write(c == 0 ? 0x10 : c == 1 ? 0x3E : 0x0D); }
      else out.write(f[i]);
    }
    return out.toByteArray();
  }

  static int[] concat(int[]... parts)
  {
    ArrayList<Integer> all = new ArrayList<>();
    for (int[] p : parts) for (int b : p) all.add(b);
    return all.stream().mapToInt(Integer::intValue).toArray();
  }

  static int hex(byte[] f, int at, int digits)
  {
    int v = 0;
    for (int i = at; i < at + digits && i < f.length; i++) v = (v << 4) | Character.digit(f[i], 16);
    return v;
  }

  static int int16(byte[] b, int at) { return ((b[at] & 0xFF) << 8) | (b[at + 1] & 0xFF); }
  static int int32(byte[] b, int at) { return (int16(b, at) << 16) | int16(b, at + 2); }
  static String hex2(int v) { return String.format("%02X", v & 0xFF); }
  static String hex4(int v) { return String.format("%04X", v & 0xFFFF); }

  private final ServerSocket server;
  private final Map<Integer, Device> devices = new LinkedHashMap<>();
}
