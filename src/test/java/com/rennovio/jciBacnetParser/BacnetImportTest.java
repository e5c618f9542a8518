package com.rennovio.jciBacnetParser;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.alarm.ext.fault.BOutOfRangeFaultAlgorithm;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.point.BBacnetStringProxyExt;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BNumericTotalizerExt;
import javax.baja.history.ext.BNumericCovHistoryExt;
import javax.baja.history.ext.BNumericIntervalHistoryExt;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The BACnet parsers driven as the import manager drives them, on a device of a BACnet network.
 * The network is not handed to the parser: its tuning policies are named from the module
 * lexicon, which is not shipped, so the points go to the device alone.
 */
public class BacnetImportTest
{
  static final String DIR = "src/test/resources/jciBacnetParser/";
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  BBacnetDevice dev = new BBacnetDevice();
  { new BBacnetNetwork().add("Ahu1", dev); }

  @Test public void apdWithLibrary()
  {
    BJciBacNetParseApd p = new BJciBacNetParseApd();
    p.setLocalDevice(dev);
    p.setSysLibFileName(DIR + "ahuLib.xml");
    assertFalse(p.setImportFile(DIR + "ahu.apd"));
    p.setDeviceInfo(null, "Ahu1", 0);
    assertEquals(0, p.startParse());
    p.addLinks();

    assertArrayEquals(new String[] { "FanCmd", "ZoneTemp" }, names(dev.getPoints()));
    BControlPoint fan = (BControlPoint)dev.getPoints().get("FanCmd");
    assertTrue(fan instanceof BBooleanWritable);
    assertEquals("On", fan.getFacets().gets(BFacets.TRUE_TEXT, null));
    assertTrue(((BBacnetProxyExt)fan.getProxyExt()).getPrioritizedPresentValue());
    BControlPoint temp = (BControlPoint)dev.getPoints().get("ZoneTemp");
    assertEquals("fahrenheit", temp.getFacets().gets(BFacets.UNITS, null));
    assertEquals("0:1", ((BBacnetProxyExt)temp.getProxyExt()).getObjectId().encodeToString());
    assertTrue(temp.getChildren(BAlarmSourceExt.class)[0].getFaultAlgorithm() instanceof BOutOfRangeFaultAlgorithm);
    assertEquals(15, temp.getChildren(BNumericIntervalHistoryExt.class)[0].getInterval().getMinutes());
    assertEquals(0, temp.getChildren(BNumericCovHistoryExt.class).length);
    assertEquals("AhuG", p.getGraphicFileName());
    assertTrue(dev.getUseCov());
  }

  @Test public void apdBadFileAndBadLibrary() throws Exception
  {
    File old = tmp.newFile("old.apd");
    Files.write(old.toPath(), new String(Files.readAllBytes(new File(DIR + "ahu.apd").toPath())).replace("4.1.0", "2.0.0").getBytes());
    BJciBacNetParseApd p = new BJciBacNetParseApd();
    p.setLocalDevice(dev);
    assertTrue(p.setImportFile(old.getPath()));
    assertEquals(-1, p.startParse());
    assertTrue(p.getLastError().contains("2.0.0"));

    // A library of another flavour is reported and left out; one gone since it was set fails.
    p = new BJciBacNetParseApd();
    p.setLocalDevice(dev);
    p.setSysLibFileName(DIR + "vavLib.xml");
    assertFalse(p.setImportFile(DIR + "ahu.apd"));
    assertEquals(0, p.startParse());
    assertEquals(2, p.checkForLibraryIssues());
    assertNotNull(p.getLastError());
    assertNotNull(dev.getPoints().get("Zone$20Temp"));

    File lib = tmp.newFile("lib.xml");
    p = new BJciBacNetParseApd();
    p.setLocalDevice(new BBacnetDevice());
    p.setSysLibFileName(lib.getPath());
    lib.delete();
    assertFalse(p.setImportFile(DIR + "ahu.apd"));
    assertEquals(-2, p.startParse());
  }

  @Test public void cafWithLibrary()
  {
    BJciParseBacnetCaf p = new BJciParseBacnetCaf();
    p.setLocalDevice(dev);
    p.setSysLibFileName(DIR + "vavLib.xml");
    assertFalse(p.setImportFile(DIR + "vav.caf"));
    p.setDeviceInfo(null, "Vav1", 0);
    assertEquals(0, p.startParse());

    assertArrayEquals(new String[] { "FanCmd", "ZoneTemp", "ZoneTempDefault" }, names(dev.getPoints()));
    BControlPoint temp = (BControlPoint)dev.getPoints().get("ZoneTemp");
    assertEquals(0.5, temp.getChildren(BNumericCovHistoryExt.class)[0].getChangeTolerance(), 0);
    assertEquals(10, temp.getChildren(BNumericIntervalHistoryExt.class)[0].getInterval().getMinutes());
    BControlPoint dflt = (BControlPoint)dev.getPoints().get("ZoneTempDefault");
    assertEquals(104, ((BBacnetProxyExt)dflt.getProxyExt()).getPropertyId().getOrdinal());
    assertEquals("PCT VAV Single Duct", p.getAppGroup());
    assertEquals("VavBasic.px", p.getGraphicFilesInfo().get("WB"));
    assertEquals("VavHx.px", p.getGraphicFilesInfo().get("HX"));
  }

  @Test public void cafObjectOfAnUnmappedTypeGetsAStringProxy() throws Exception
  {
    File caf = tmp.newFile("label.caf");
    Files.write(caf.toPath(), new String(Files.readAllBytes(new File(DIR + "vav.caf").toPath())).replace("</CAF>",
      "<object classid=\"500\" objectid=\"14\" ref=\"FEC1/Vav.Seq.P14\"><property id=\"75\"><data><BACoid id=\"40\">5</BACoid></data></property>"
      + "<property id=\"2390\"><data><string>LABEL</string></data></property><property id=\"3807\"><data><boolean>1</boolean></data></property></object></CAF>").getBytes());
    BJciParseBacnetCaf p = new BJciParseBacnetCaf();
    p.setLocalDevice(dev);
    assertFalse(p.setImportFile(caf.getPath()));
    p.setDeviceInfo(null, "Vav1", 0);
    assertEquals(0, p.startParse());

    assertEquals("40:5", ((BBacnetStringProxyExt)((BControlPoint)dev.getPoints().get("LABEL")).getProxyExt()).getObjectId().encodeToString());
  }

  @Test public void wt4000CsvWithLibrary()
  {
    BJciBacnetParseWT4000CSV p = new BJciBacnetParseWT4000CSV();
    p.setLocalDevice(dev);
    p.setSysLibFileName(DIR + "statLib.xml");
    assertFalse(p.setImportFile(DIR + "stat.csv"));
    p.setDeviceInfo(null, "Gw1", 0);
    assertEquals(0, p.startParse());

    assertArrayEquals(new String[] { "Gateway$20Temp", "WT4000_3" }, names(dev.getPoints()));
    BComponent stat = (BComponent)dev.getPoints().get("WT4000_3").asComponent().get("Points");
    assertArrayEquals(new String[] { "Occupied", "RoomTemp" }, names(stat));
    assertTrue(stat.get("Occupied") instanceof BBooleanPoint);
    assertEquals(1, ((BComponent)stat.get("RoomTemp")).getChildren(BNumericTotalizerExt.class).length);

    assertTrue(new BJciBacnetParseWT4000CSV().setImportFile(DIR + "ahu.apd"));
  }

  static String[] names(BComponent c)
  {
    BComponent[] kids = c.getChildComponents();
    String[] n = new String[kids.length];
    for (int i = 0; i < n.length; i++) n[i] = kids[i].getName();
    return n;
  }
}
