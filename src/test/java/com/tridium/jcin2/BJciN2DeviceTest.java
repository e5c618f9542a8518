package com.tridium.jcin2;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BJciN2DeviceTest
{
  N2Line line;

  @Before public void open() throws Exception { line = new N2Line(); }
  @After public void close() throws Exception { line.close(); }

  @Test public void eachFamilyComesOnlineAndSyncsTime() throws Exception
  {
    BJciN2ODevice n2o = line.device(new BJciN2ODevice(), 1);
    BJciN2BDevice vma = line.device(new BJciN2BDevice(), 3);
    BJciDx9100Device dx = line.device(new BJciDx9100Device(), 4);
    for (BJciN2Device d : new BJciN2Device[] { n2o, vma, dx })
    {
      d.doPing();   // identify
      d.doPing();   // ping
      assertFalse(d.getName(), d.isDown());
      assertFalse(d.getName(), d.needsId());
    }
    assertEquals("N2Open", n2o.getControllerType());
    assertEquals("A02.5", n2o.getFirmwareVersion());
    assertEquals(0x77, vma.getDeviceCode());
    assertEquals("DX", dx.getDisplayType());
    assertNotNull(line.bus.get(1).clock);
    assertNotNull(line.bus.get(4).clock);
  }

  @Test public void silentDeviceGoesDownAndResetOneIsIdentifiedAgain() throws Exception
  {
    BJciN2ODevice dev = line.device(new BJciN2ODevice(), 1);
    dev.doPing();
    dev.doPing();
    line.bus.get(1).silent = true;
    dev.doPing();
    assertTrue(dev.isDown());
    line.bus.get(1).silent = false;
    dev.doPing();
    dev.doPing();
    assertFalse(dev.isDown());

    // a reset controller refuses everything but Identify with error 0
    line.bus.get(1).reset();
    dev.doPing();
    assertTrue(dev.isDown());
    assertTrue(dev.needsId());
    dev.doPing();
    assertFalse(dev.isDown());
    assertFalse(dev.needsId());
  }
}
