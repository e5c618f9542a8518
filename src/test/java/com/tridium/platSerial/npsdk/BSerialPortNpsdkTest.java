package com.tridium.platSerial.npsdk;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.nio.file.Files;

import javax.baja.serial.BSerialBaudRate;
import javax.baja.serial.BSerialDataBits;
import javax.baja.serial.BSerialParity;
import javax.baja.serial.BSerialStopBits;
import javax.baja.serial.PortDeniedException;

import org.junit.After;
import org.junit.Test;

public class BSerialPortNpsdkTest
{
  static final File LOCK = new File("/tmp/niagara-ser97.owner");

  @After public void removeLock() { LOCK.delete(); }

  /** Streams, receive threshold and timeout, line settings and signals over the loopback stand-in of the native port. */
  @Test public void streamsAndSettings()
    throws Exception
  {
    stubs.Natives.load("serial-npsdk");
    BSerialPortNpsdk port = new BSerialPortNpsdk("/dev/ser97", 97);
    port.setSerialPortParams(BSerialBaudRate.baud38400, BSerialDataBits.dataBits7, BSerialStopBits.stopBit2, BSerialParity.even);
    assertEquals("a closed port keeps its settings", BSerialBaudRate.baud9600, port.getBaudRate());
    try { port.getInputStream(); fail(); } catch (java.io.IOException e) {}

    port.openPort();
    port.setSerialPortParams(BSerialBaudRate.baud38400, BSerialDataBits.dataBits7, BSerialStopBits.stopBit2, BSerialParity.even);
    assertEquals(BSerialBaudRate.baud38400, port.getBaudRate());
    assertEquals(BSerialParity.even, port.getParity());
    port.getOutputStream().write("N2 poll".getBytes());
    InputStream in = port.getInputStream();
    port.enableReceiveTimeout(200);
    port.enableReceiveThreshold(7);
    byte[] b = new byte[16];
    assertEquals(7, in.read(b, 0, b.length));
    assertEquals("N2 poll", new String(b, 0, 7));
    assertEquals("nothing left: the read times out", -1, in.read());
    port.setRTS(true);
    assertTrue(port.isCTS());
    port.closePort();
    assertFalse(port.isCTS());
  }

  /** The lock file: taken once, refused while held, freed by unlock, and a left-over station lock cleaned at start. */
  @Test public void locking()
    throws Exception
  {
    FileWriter w = new FileWriter(LOCK);
    w.write("station:gone");
    w.close();
    BSerialPortNpsdk port = new BSerialPortNpsdk("/dev/ser97", 97);
    assertFalse(LOCK.exists());
    assertEquals("none", port.getOwner());

    port.lock("A");
    assertEquals("station:A", new String(Files.readAllBytes(LOCK.toPath())));
    try { port.lock("B"); fail(); }
    catch (PortDeniedException e) { assertEquals("station:A", port.getOwner()); }
    port.unlock();
    assertFalse(LOCK.exists());
    try { port.unlock(); fail(); } catch (PortDeniedException e) {}
  }

  /** A lock file this port did not write stays: unlock is refused, whether found at start or at a refused lock. */
  @Test public void unlockLeavesAnotherOwnersLock()
    throws Exception
  {
    Files.write(LOCK.toPath(), "dialer".getBytes());
    BSerialPortNpsdk port = new BSerialPortNpsdk("/dev/ser97", 97);
    assertEquals("dialer", port.getOwner());
    try { port.unlock(); fail(); } catch (PortDeniedException e) {}
    try { port.lock("A"); fail(); } catch (PortDeniedException e) {}
    try { port.unlock(); fail(); } catch (PortDeniedException e) {}
    assertEquals("dialer", new String(Files.readAllBytes(LOCK.toPath())));
  }
}
