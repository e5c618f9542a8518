package com.tridium.mbus;

import static org.junit.Assert.*;

import com.tridium.mbus.db.BMbusDeviceData;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.enums.BMbusDeviceTypeId;
import com.tridium.mbus.enums.BMbusTestControl;
import com.tridium.mbus.learn.BMbusDeviceEntry;
import com.tridium.mbus.types.BMbusPrimaryAddressRange;
import com.tridium.mbus.types.BMbusSecondaryAddressFilters;

import java.net.InetAddress;
import java.net.ServerSocket;

import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.net.BInternetAddress;

import org.junit.After;
import org.junit.Test;

public class BMbusNetworkTest
{
  MbusLine line;

  @After public void close() throws Exception { line.close(); }

  @Test public void primarySearchFillsTheDatabaseAndDiscoveryListsIt() throws Exception
  {
    line = new MbusLine(false, true);
    BMbusPrimaryAddressRange range = new BMbusPrimaryAddressRange();
    range.setStart(1);
    range.setEnd(4);
    assertEquals(BJobState.success, MbusLine.run(line.net.submitPrimaryDiscoverRangeJob(range)).getJobState());
    BMbusDeviceData[] found = line.net.getNetworkDatabase().getDynamicDeviceData();
    assertEquals(3, found.length);
    assertEquals("1234567874520104", found[0].getSecondaryAddress());
    assertEquals("TST", found[0].getManufacturer());
    assertEquals(BMbusDeviceTypeId.heatOutlet, found[0].getDeviceTypeId());
    assertEquals(9, found[0].getDynamicPointData().length);
    assertEquals(3, found[1].getDynamicPointData().length);   // both telegrams of the water meter
    BJob list = MbusLine.run(line.net.submitDeviceDiscoveryJob());
    BMbusDeviceEntry[] entries = list.getChildren(BMbusDeviceEntry.class);
    assertEquals(3, entries.length);
    assertEquals(2, entries[1].getPrimaryAddress());
    assertEquals(BMbusDeviceTypeId.water, entries[1].getDeviceTypeId());
  }

  @Test public void singleDeviceSearchFindsTheOneMeterAt254() throws Exception
  {
    line = new MbusLine(false, false);
    line.meters.addMeter(17, "11223344", "TST", 1, 0x07).record("0413", 42);
    MbusLine.run(line.net.submitSingleDeviceDiscoveryJob());
    BMbusDeviceData[] found = line.net.getNetworkDatabase().getDynamicDeviceData();
    assertEquals(1, found.length);
    assertEquals(17, found[0].getPrimaryAddress());
    assertEquals("11223344", found[0].getIdentNumber());
  }

  @Test public void secondarySearchFindsEveryMeterByWildcards() throws Exception
  {
    line = new MbusLine(false, true);
    line.meters.get("34567890").primary = 0;
    BJob job = MbusLine.run(line.net.submitIdentDiscoverJob());
    BMbusDeviceEntry[] entries = job.getChildren(BMbusDeviceEntry.class);
    assertEquals(3, entries.length);
    assertEquals("3456789074520302", entries[2].getSecondaryAddress());
    assertEquals(BMbusAddressing.secondary, entries[2].getAddressMode());
  }

  @Test public void secondarySearchGoesOnAfterADigitHasRunThrough() throws Exception
  {
    line = new MbusLine(false, true);
    // 11111177 and 12345678 both start (on the wire) with digit 7, so 7 is searched digit by
    // digit; 23456789, starting with 8, comes after that digit has run through 0-9
    line.meters.addMeter(4, "11111177", "TST", 1, 0x04).record("0413", 1);
    BJob job = MbusLine.run(line.net.submitIdentDiscoverJob());
    BMbusDeviceEntry[] entries = job.getChildren(BMbusDeviceEntry.class);
    assertEquals(4, entries.length);
  }

  @Test public void fullSecondarySearchKeepsToItsFilters() throws Exception
  {
    line = new MbusLine(false, true);
    BMbusSecondaryAddressFilters filters = new BMbusSecondaryAddressFilters();
    filters.setManufacturer("TST");
    filters.setDeviceTypeId(BMbusDeviceTypeId.water);
    BJob job = MbusLine.run(line.net.submitFullSecondaryDiscoverJob(filters));
    BMbusDeviceEntry[] entries = job.getChildren(BMbusDeviceEntry.class);
    assertEquals(1, entries.length);
    assertEquals("23456789", entries[0].getIdentNumber());
  }

  @Test public void tcpNetworkReopensAfterTheGatewayGoesAway() throws Exception
  {
    line = new MbusLine(true, true);
    BMbusDevice heat = line.device("heat", 1);
    heat.doPing();
    assertFalse(heat.isDown());
    line.meters.dropConnections();
    Thread.sleep(200);    // the receiver meets the reset
    heat.doPing();
    assertTrue(heat.isDown());
    Thread.sleep(6000);   // it waits 5 s, then reopens the socket
    heat.doPing();
    assertFalse(heat.isDown());
  }

  @Test public void tcpNetworkReopensAfterTheGatewayClosesTheConnection() throws Exception
  {
    line = new MbusLine(true, false);
    try (ServerSocket gateway = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1")))
    {
      gateway.setSoTimeout(8000);
      ((BMbusTcpIpNetwork)line.net).setIpAddress(new BInternetAddress("127.0.0.1:" + gateway.getLocalPort()));
      line.net.getComm().start();   // as the licensed network reopens it on the new address
      gateway.accept().close();     // the gateway ends the connection: the receiver meets end of stream
      gateway.accept().close();     // it waits 5 s, then reopens the socket
    }
  }

  @Test public void testModeDecodesTheTestStringInsteadOfTheBus() throws Exception
  {
    line = new MbusLine(false, false);
    line.net.setTestString("68 15 15 68 08 05 72 78 56 34 12 74 52 01 04 00 00 00 00 04 06 31 D4 00 00 6D 16");
    line.net.setTestMode(BMbusTestControl.oneShot);
    MbusLine.run(line.net.submitSingleDeviceDiscoveryJob());
    BMbusDeviceData[] found = line.net.getNetworkDatabase().getDynamicDeviceData();
    assertEquals(1, found.length);
    assertEquals(5, found[0].getPrimaryAddress());
    assertEquals("12345678", found[0].getIdentNumber());
    assertEquals(BMbusTestControl.inactive, line.net.getTestMode());
  }
}
