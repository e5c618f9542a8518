package com.rennovio.jciMeters;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.baja.agent.BPxView;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.naming.BOrd;
import javax.baja.sys.BStation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.rennovio.jciFxDriver.BJciDeviceMixIn;
import com.rennovio.jciMeters.utilities.JciMeterSelectionSupport;

/**
 * The meters of the module palette, and a BACnet meter's start in a station whose home holds the
 * library graphics.
 */
public class JciMetersTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test public void paletteHoldsTheThreeMeterMasters()
  {
    JciMeterSelectionSupport palette = new JciMeterSelectionSupport(BOrd.make("module://jciMeters/module.palette"));
    palette.loadPaletteInfo();
    assertTrue(palette.loadMeterMasters());
    assertTrue(palette.getMeterMaster(JciMeterSelectionSupport.EM1000) instanceof BJciModbusAsyncDeviceEnergyMeter);
    assertTrue(palette.getMeterMaster(JciMeterSelectionSupport.EM2000) instanceof BJciBacnetDeviceEnergyMeter);
    assertTrue(palette.getMeterMaster(JciMeterSelectionSupport.EM3000) instanceof BJciModbusTCPDeviceEnergyMeter);
  }

  @Test public void startCopiesTheGraphicsAndAddsTheViewsOnce()
    throws Exception
  {
    System.setProperty("baja.station.home", tmp.getRoot().getPath());
    new File(tmp.getRoot(), "sysGraphicsFile").mkdirs();
    for (String page : new String[] { "Graphic", "Graphic2" })
      Files.write(new File(tmp.getRoot(), "sysGraphicsFile/BacnetDeviceElectricMeter" + page + ".px").toPath(), ("<px n='" + page + "'/>").getBytes("UTF-8"));
    BStation station = new BStation();
    BBacnetNetwork net = new BBacnetNetwork();
    station.getDrivers().add("BACnet", net);
    BJciBacnetDeviceEnergyMeter meter = new BJciBacnetDeviceEnergyMeter(), other = new BJciBacnetDeviceEnergyMeter();
    BJciDeviceMixIn mixIn = new BJciDeviceMixIn();
    meter.add("jciFxDriver_JciDeviceMixIn", mixIn);
    net.add("EM2000_1", meter);
    // a meter that has a Graphic view already keeps trying on each start
    other.add("jciFxDriver_JciDeviceMixIn", new BJciDeviceMixIn());
    other.add("Graphic", new BPxView());
    net.add("EM2000_2", other);
    station.start();
    try
    {
      assertEquals("file:^Graphics/EM2000_1Graphic.px", ((BPxView)meter.get("Graphic")).getPxFile().toString());
      assertTrue(new String(Files.readAllBytes(new File(tmp.getRoot(), "Graphics/EM2000_1Graphic2.px").toPath()), "UTF-8").contains("<px n=\"Graphic2\""));
      assertEquals("file:^Graphics/EM2000_1Graphic2.px", ((BPxView)meter.get("Graphic2")).getPxFile().toString());
      assertEquals("file:^Graphics/TotPoints.px", ((BPxView)meter.get("Totalization")).getPxFile().toString());
      assertEquals("Electric Meter", mixIn.getSystemTypeOverride());
      assertTrue(meter.getRanAddGraphic());

      assertFalse(other.getRanAddGraphic());
      other.started();
      assertNotNull(other.get("Totalization"));
    }
    finally { station.stop(); }
  }
}
