package com.rennovio.jciMeters.ui;

import static org.junit.Assert.*;

import java.lang.reflect.Method;

import javax.baja.workbench.TestWbShell;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.sys.BStation;

import org.junit.Test;

import com.rennovio.jciMeters.BJciBacnetDeviceEnergyMeter;
import com.rennovio.jciMeters.BJciModbusTCPDeviceEnergyMeter;
import com.tridium.modbusTcp.BModbusTcpNetwork;

/**
 * Add makes copies of the palette's meter masters in the last network of each kind. The view
 * loads only behind its brand check (the licence refuses it), so the test starts past it: it
 * hands the view the driver container and runs the network search that doLoadValue runs.
 */
public class BJciMeterMakerTest
{
  @Test public void addPutsMeterCopiesInTheLastNetworkOfEachKind() throws Exception
  {
    BStation station = new BStation();
    BBacnetNetwork first = new BBacnetNetwork(), last = new BBacnetNetwork();
    BModbusTcpNetwork tcp = new BModbusTcpNetwork();
    station.getDrivers().add("BACnet", first);
    station.getDrivers().add("BACnet2", last);
    station.getDrivers().add("ModbusTcp", tcp);
    station.start();
    try
    {
      BJciMeterMaker maker = makerOn(station);
      maker.numberOfEM2000Edit.setText("2");
      maker.initialNameEM2000.setText("Main ");
      maker.numberOfEM3000Edit.setText("1");
      maker.numberOfEM1000Edit.setText("x");
      maker.addSelectedMeters();

      assertTrue(last.get("Main$201") instanceof BJciBacnetDeviceEnergyMeter);
      assertTrue(last.get("Main$202") instanceof BJciBacnetDeviceEnergyMeter);
      assertNull(first.get("Main$201"));
      assertTrue(tcp.get("EM30001") instanceof BJciModbusTCPDeviceEnergyMeter);
    }
    finally { station.stop(); }
  }

  /** A maker in a shell on the station's drivers, with the networks found as doLoadValue finds them. */
  static BJciMeterMaker makerOn(BStation station) throws Exception
  {
    BJciMeterMaker maker = new BJciMeterMaker();
    new TestWbShell("local:|station:|slot:/").setContent(maker);
    maker.driverContainer = station.getDrivers();
    Method find = BJciMeterMaker.class.getDeclaredMethod("findExistingNetworks");
    find.setAccessible(true);
    find.invoke(maker);
    return maker;
  }

  /** A second add with the same root name numbers on after the meters already there. */
  @Test public void addAgainNumbersOnAfterTheExistingMeters() throws Exception
  {
    BStation station = new BStation();
    BModbusTcpNetwork tcp = new BModbusTcpNetwork();
    station.getDrivers().add("ModbusTcp", tcp);
    station.start();
    try
    {
      BJciMeterMaker maker = makerOn(station);
      maker.numberOfEM3000Edit.setText("1");
      maker.addSelectedMeters();
      maker.numberOfEM3000Edit.setText("2");
      maker.addSelectedMeters();

      assertTrue(tcp.get("EM30002") instanceof BJciModbusTCPDeviceEnergyMeter);
      assertTrue(tcp.get("EM30003") instanceof BJciModbusTCPDeviceEnergyMeter);
    }
    finally { station.stop(); }
  }
}
