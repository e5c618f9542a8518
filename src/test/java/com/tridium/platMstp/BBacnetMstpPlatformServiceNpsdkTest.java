package com.tridium.platMstp;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class BBacnetMstpPlatformServiceNpsdkTest
{
  /** A trunk over the loopback stand-in of the native link: what is sent comes back through the listener. */
  @Test public void sendAndReceiveOnATrunk()
    throws Exception
  {
    stubs.Natives.load("mstp-npsdk");
    // the host finds the library on java.library.path; here the test has loaded it by path
    Field loaded = BBacnetMstpPlatformServiceNpsdk.class.getDeclaredField("nativesLoaded");
    loaded.setAccessible(true);
    loaded.set(null, Boolean.TRUE);

    BBacnetMstpPlatformServiceNpsdk mstp = new BBacnetMstpPlatformServiceNpsdk();
    final ArrayBlockingQueue<String> frames = new ArrayBlockingQueue<>(4);
    int h = mstp.startDriver("station:test", "/dev/ser1", 38400, 7, 127, 1, new MstpListener()
    {
      public void receiveFrame(int src, byte[] data, boolean reply) { frames.add(src + ":" + new String(data) + ":" + reply); }
    });
    mstp.setAddress(h, 9);
    assertEquals(9, mstp.getAddress(h));
    mstp.sendFrame(h, (byte)5, "who-is".getBytes(), true);
    assertEquals("9:who-is:true", frames.poll(5, TimeUnit.SECONDS));

    try { mstp.sendFrame(h, (byte)5, new byte[502], false); fail(); }
    catch (IllegalArgumentException e) {}

    mstp.stopDriver(h);
    try { mstp.stopDriver(h); fail("a stopped trunk's handle is no longer valid"); }
    catch (RuntimeException e) { assertEquals("Invalid handle " + h, e.getMessage()); }
  }
}
