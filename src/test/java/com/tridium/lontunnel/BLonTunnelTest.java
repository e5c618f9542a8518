package com.tridium.lontunnel;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import javax.baja.lonworks.BLonNetwork;
import javax.baja.sys.BStation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.lon.LonInterface;

public class BLonTunnelTest
{
  @Before
  public void setUp() throws Exception
  {
    ni = new LonInterface(0);
    ni.addSamples();
    ni.start();
    System.setProperty("baja.lon.LON1", "127.0.0.1:" + ni.getPort());
    station.getDrivers().add("LonNetwork", new BLonNetwork());
    station.getServices().add("LonTunnel", tunnel);
    station.start();
  }

  @After
  public void tearDown() throws Exception
  {
    station.stop();
    ni.close();
  }

  /** A frame: command, service and tag, header flags, address (type, node, subnet), data. */
  static byte[] frame(int cmd, int serviceTag, int flags, int addrType, int node, int subnet, int... data)
  {
    byte[] f = new byte[16 + data.length];
    f[0] = (byte)cmd;
    f[1] = (byte)(14 + data.length);
    f[2] = (byte)serviceTag;
    f[3] = (byte)flags;
    f[4] = (byte)data.length;
    f[5] = (byte)addrType;
    f[6] = (byte)node;
    f[9] = (byte)subnet;
    for (int i = 0; i < data.length; i++) f[16 + i] = (byte)data[i];
    return f;
  }

  static void write(Socket s, byte[] f) throws Exception
  {
    DataOutputStream out = new DataOutputStream(s.getOutputStream());
    out.writeShort(f.length);
    out.write(f);
  }

  static byte[] read(Socket s) throws Exception
  {
    DataInputStream in = new DataInputStream(s.getInputStream());
    byte[] f = new byte[in.readUnsignedShort()];
    in.readFully(f);
    return f;
  }

  Socket connect(int count) throws Exception
  {
    Socket s = new Socket("127.0.0.1", tunnel.getPort());
    s.setSoTimeout(5000);
    while (tunnel.getTunnelConnectionsArray().length != count) Thread.sleep(10);
    return s;
  }

  @Test
  public void answersLocalQueriesPassesOthersOnAndSendsUnsolicitedToAll() throws Exception
  {
    Socket a = connect(1), b = connect(2);

    // query status of the local node: answered by the tunnel from the interface's own node
    write(a, frame(0x22, 0x63, 0x08, 127, 0, 0, 0x51));
    byte[] r = read(a);
    assertEquals(0x31, r[16]);
    assertEquals(3, r[2] & 0x0F);
    assertEquals(16, r[29]);
    assertEquals(8, r[31]);

    // query status of node 1/5: passed to the comm, its response and completion come back with the client's tag
    write(a, frame(0x12, 0x67, 0x08, 1, 5, 1, 0x51));
    r = read(a);
    assertEquals(1, r[3] & 0x01);
    assertEquals(7, r[2] & 0x0F);
    assertEquals(14, r[29]);
    r = read(a);
    assertEquals(0x10, r[3] & 0x31);
    assertEquals(7, r[2] & 0x0F);

    // a message from the channel reaches every connection
    byte[] msg = frame(0x18, 0x40, 0x08, 1, 5, 1, 0x05, 0x42);
    ni.send(msg);
    assertArrayEquals(msg, read(a));
    assertArrayEquals(msg, read(b));
    a.close();
    b.close();
  }

  @Test
  public void startsOnceAndKeepsListeningWhileAClientRemains() throws Exception
  {
    assertTrue(tunnel.startLonTunnel());
    Socket a = connect(1), b = connect(2);
    a.close();
    while (tunnel.getTunnelConnectionsArray().length != 1) Thread.sleep(10);

    byte[] msg = frame(0x18, 0x40, 0x08, 1, 5, 1, 0x05, 0x01);
    ni.send(msg);
    assertArrayEquals(msg, read(b));
    b.close();
  }

  private LonInterface ni;
  private final BStation station = new BStation();
  private final BLonTunnel tunnel = new BLonTunnel();
}
