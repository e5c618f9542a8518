package com.tridium.mbus;

import static org.junit.Assert.*;

import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.enums.BMbusAppReset;
import com.tridium.mbus.enums.BMbusBaudRate;
import com.tridium.mbus.jobs.BMbusAssignBaudRateData;

import javax.baja.sys.BInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.mbus.MbusMeters;

public class BMbusDeviceTest
{
  MbusLine line;

  @Before public void open() throws Exception { line = new MbusLine(false, true); }
  @After public void close() throws Exception { line.close(); }

  @Test public void pingReadsTheStatusByREQ_UD2_REQ_SKEOrSelection() throws Exception
  {
    line.meters.get("12345678").status = 0x21;
    BMbusDevice heat = line.device("heat", 1);
    heat.ping();
    assertFalse(heat.isDown());
    assertEquals("Application Busy; ", heat.getMbusMeterStatusDescription());
    assertTrue(heat.getManufacturerStatusBit5());

    BMbusDevice water = line.device("water", 2);
    water.setReqSkeCapable(true);
    water.ping();
    assertFalse(water.isDown());
    assertEquals(0x49, line.meters.get("23456789").lastFunction);

    BMbusDevice elec = line.device("elec", 99);
    elec.setSecondaryAddress("3456789074520302");
    elec.setAddressMode(BMbusAddressing.secondary);
    elec.ping();
    assertFalse(elec.isDown());
    assertTrue(line.meters.get("34567890").selected);

    line.device("none", 7).ping();
    assertTrue(((BMbusDevice)line.net.get("none")).isDown());
  }

  @Test public void resetsAndAlarmProtocolReachTheMeter() throws Exception
  {
    BMbusDevice water = line.device("water", 2);
    MbusMeters.Meter meter = line.meters.get("23456789");
    water.resetDatalink();
    assertEquals(0x40, meter.lastFunction);
    water.alarmProtocol();
    assertEquals(0x4A, meter.lastFunction);
    water.setApplicationResetType(BMbusAppReset.userData);
    water.setSubTelegramNumber(1);
    water.resetApplication();
    assertEquals(0x11, meter.appReset);
  }

  @Test public void assignAddressAndBaudRateChangeTheMeter() throws Exception
  {
    BMbusDevice elec = line.device("elec", 3);
    elec.assignAddress(BInteger.make(10));
    for (int i = 0; i < 50 && elec.getPrimaryAddress() != 10; i++) Thread.sleep(20);
    assertEquals(10, elec.getPrimaryAddress());
    assertEquals(10, line.meters.get("34567890").primary);

    BMbusDevice heat = line.device("heat", 1);
    MbusLine.run(line.net.submitAssignBaudRateJob(new BMbusAssignBaudRateData(BMbusBaudRate.baud2400, new BMbusDevice[] { heat })));
    assertEquals(BMbusBaudRate.baud2400, heat.getBaudRate());
    assertEquals(2400, line.meters.get("12345678").baud);
  }
}
