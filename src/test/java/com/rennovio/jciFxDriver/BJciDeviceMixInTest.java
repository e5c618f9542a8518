package com.rennovio.jciFxDriver;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.baja.agent.BPxView;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BNumericWritable;
import javax.baja.naming.BOrd;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Context;
import javax.baja.util.BNameMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciN2ODevice;
import com.tridium.jcin2.point.BJciN2OBooleanProxyExt;
import com.tridium.jcin2.point.BJciN2ONumericProxyExt;

/**
 * The resource file information picks the system library and graphics of a CAF, an APD and a
 * CSV file; the device mix-in then copies, views and cleans the device's graphics.
 */
public class BJciDeviceMixInTest
{
  static final String DIR = "src/test/resources/jciFxDriver/";
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  String oldHome, oldStation;
  File home, station, sysLib;

  @Before public void homes() throws Exception
  {
    oldHome = System.setProperty("baja.home", (home = tmp.newFolder("home")).getPath());
    oldStation = System.setProperty("baja.station.home", (station = tmp.newFolder("station")).getPath());
    sysLib = new File(home, "jciStandards/sysLib");
    copy("PCT-Vav-Sd.xml", sysLib);
    copy("StatGateway.xml", sysLib);
  }

  @After public void restore()
  {
    if (running != null) running.stop();
    reset("baja.home", oldHome);
    reset("baja.station.home", oldStation);
  }

  @Test public void resourceFilesPickLibraryAndGraphics() throws Exception
  {
    BResourceFileInformation info = new BResourceFileInformation();
    info.setResourceFile(ord(new File(DIR + "vav.caf")));
    String lib = info.doResourceFileChanged(info);
    assertTrue(lib, lib.endsWith("/jciStandards/sysLib/PCT-Vav-Sd.xml"));
    assertEquals(lib, info.getSystemLibraryFile().toString());
    assertEquals(0, info.getSystemOfUnits());
    assertEquals("VavBasic.px", info.getWBGraphicFileName());
    assertEquals("VavFlow.px", info.getWBAssociatedGraphicFileName2());
    assertEquals("VavHx.px", info.getHXGraphicFileName());

    info = new BResourceFileInformation();
    info.setResourceFile(ord(new File(DIR + "stat.csv")));
    assertTrue(info.doResourceFileChanged(info).endsWith("/sysLib/StatGateway.xml"));
    assertEquals(1, info.getSystemOfUnits());
    assertEquals("Gateway.px", info.getWBGraphicFileName());
    assertEquals("Stat.px", info.getWBSubDeviceGraphicFileName());

    // An APD names its library; one outside sysLib is refused.
    Files.write(new File(sysLib, "AhuLib.xml").toPath(), "<SysLib/>".getBytes());
    info = new BResourceFileInformation();
    info.setResourceFile(ord(new File(DIR + "ahu.apd")));
    assertTrue(info.doResourceFileChanged(info).endsWith("/sysLib/AhuLib.xml"));
    assertEquals(0, info.getSystemOfUnits());
    File evil = tmp.newFile("evil.apd");
    Files.write(evil.toPath(), new String(Files.readAllBytes(new File(DIR + "ahu.apd").toPath())).replace("AhuLib.xml", "../../evil.apd").getBytes());
    info = new BResourceFileInformation();
    info.setResourceFile(ord(evil));
    assertEquals("", info.doResourceFileChanged(info));
    assertTrue(info.getSystemLibraryFile().isNull());
  }

  @Test public void createAndCleanGraphics() throws Exception
  {
    copy("VavBasic.px", new File(station, "sysGraphicsFile/PCT"));
    Files.copy(new File(DIR + "VavBasic.px").toPath(), new File(station, "sysGraphicsFile/PCT/VavFlow.px").toPath());
    copy("VavBasic.px", new File(station, "sysGraphicsFileHx/PCT"));
    Files.move(new File(station, "sysGraphicsFileHx/PCT/VavBasic.px").toPath(), new File(station, "sysGraphicsFileHx/PCT/VavHx.px").toPath());
    BJciN2ODevice dev = device();
    BJciDeviceMixIn mix = (BJciDeviceMixIn)dev.get("JciDeviceMixIn");
    mix.getResourceFileInfo().setResourceFile(ord(new File(DIR + "vav.caf")));
    mix.getResourceFileInfo().doResourceFileChanged(mix.getResourceFileInfo());

    mix.set(BJciDeviceMixIn.createNewGraphicFile, BBoolean.TRUE, Context.commit);
    assertEquals("file:^Graphics/Ahu1Graphic.px", ((BPxView)dev.get("Graphic")).getPxFile().toString());
    assertEquals("file:^Graphics/Ahu1Graphic2.px", ((BPxView)dev.get("Graphic2")).getPxFile().toString());
    assertEquals("file:^Graphics/TotPoints.px", ((BPxView)dev.get("Totalization")).getPxFile().toString());
    // The clean drops the label bound to a point the device lacks and points the manager link at N2's.
    String px = new String(Files.readAllBytes(new File(station, "Graphics/Ahu1Graphic.px").toPath()));
    assertTrue(px.contains("slot:points/ZoneTemp"));
    assertFalse(px.contains("slot:points/Gone"));
    assertTrue(px.contains("slot:points|view:jcin2:JciN2PointManager"));
    assertTrue(px.contains("<module name=\"jcin2\""));

    mix.set(BJciDeviceMixIn.createHxGraphicFile, BBoolean.TRUE, Context.commit);
    BPxView hx = (BPxView)dev.get("HxGraphic");
    assertEquals("file:^Graphics/Ahu1Hx.px", hx.getPxFile().toString());
    assertEquals("hx:HxPxMedia", hx.getMedia().toString());
    assertTrue(new File(station, "Graphics/Ahu1Hx.px").isFile());
  }

  @Test public void missingLibraryPageAddsNoView() throws Exception
  {
    copy("VavBasic.px", new File(station, "sysGraphicsFile/PCT"));
    BJciN2ODevice dev = device();
    BJciDeviceMixIn mix = (BJciDeviceMixIn)dev.get("JciDeviceMixIn");
    mix.getResourceFileInfo().setResourceFile(ord(new File(DIR + "vav.caf")));
    mix.getResourceFileInfo().doResourceFileChanged(mix.getResourceFileInfo());
    // the library names VavFlow.px as page 2, but the graphics folder lacks it
    mix.set(BJciDeviceMixIn.createNewGraphicFile, BBoolean.TRUE, Context.commit);
    assertNotNull(dev.get("Graphic"));
    assertNull(dev.get("Graphic2"));
  }

  @Test public void existingHxGraphicWithItsPages() throws Exception
  {
    copy("VavBasic.px", new File(station, "Graphics"));
    Files.copy(new File(DIR + "VavBasic.px").toPath(), new File(station, "Graphics/VavBasic2.px").toPath());
    BJciN2ODevice dev = device();
    BJciDeviceMixIn mix = (BJciDeviceMixIn)dev.get("JciDeviceMixIn");
    mix.set(BJciDeviceMixIn.useExistingHxGraphicFile, BOrd.make("file:^Graphics/VavBasic.px"), Context.commit);
    assertEquals("hx:HxPxMedia", ((BPxView)dev.get("HxGraphic")).getMedia().toString());
    assertEquals("file:^Graphics/VavBasic2.px", ((BPxView)dev.get("HxGraphic2")).getPxFile().toString());
    assertEquals("hx:HxPxMedia", ((BPxView)dev.get("HxGraphic2")).getMedia().toString());
    assertNull(dev.get("HxGraphic3"));
  }

  @Test public void actionMenusGetDisplayNames() throws Exception
  {
    BJciN2ODevice dev = device();
    BJciDeviceMixIn mix = (BJciDeviceMixIn)dev.get("JciDeviceMixIn");
    BComponent point = (BComponent)dev.getPoints().get("ZoneTemp1");
    // a boolean point made in the station names its overrides by its facets' true and false texts
    BBooleanWritable fan = new BBooleanWritable();
    fan.setProxyExt(new BJciN2OBooleanProxyExt());
    dev.getPoints().add("Fan", fan);
    assertNull(point.get("displayNames"));
    mix.set(BJciDeviceMixIn.updateActionMenus, BBoolean.TRUE, Context.commit);
    assertTrue(point.get("displayNames") instanceof BNameMap);
    assertEquals(261, point.getFlags(point.getSlot("displayNames")));
    assertEquals("jciDeviceMixin.overrideTo True", ((BNameMap)fan.get("displayNames")).get("active").getFormat());
  }

  @Test public void systemTypeFromApplicationName()
  {
    BJciDeviceMixIn mix = new BJciDeviceMixIn();
    assertEquals("VavSingleDuct", mix.getSystemType("Single Duct", null));
    assertEquals("RoofTop", mix.getSystemType("nothing", "Rooftop Unit (UNT)"));
    assertEquals("Other", mix.getSystemType("nothing", "none"));
  }

  BStation running;

  /** An N2 device with the mix-in and a point of short name ZoneTemp, in a running station. */
  BJciN2ODevice device() throws Exception
  {
    BJciN2ODevice dev = new BJciN2ODevice();
    BNumericWritable zone = new BNumericWritable();
    BJciN2ONumericProxyExt proxy = new BJciN2ONumericProxyExt();
    proxy.setShortName("ZoneTemp");
    zone.setProxyExt(proxy);
    dev.getPoints().add("ZoneTemp1", zone);
    dev.add("JciDeviceMixIn", new BJciDeviceMixIn());
    BJciN2Network n2 = new BJciN2Network();
    n2.add("Ahu1", dev);
    running = new BStation();
    running.getDrivers().add("N2", n2);
    running.start();
    return dev;
  }

  static BOrd ord(File f) { return BOrd.make("file:" + f.getAbsolutePath()); }

  static void copy(String name, File dir) throws Exception
  {
    dir.mkdirs();
    Files.copy(new File(DIR + name).toPath(), new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  static void reset(String key, String value)
  {
    if (value == null) System.clearProperty(key); else System.setProperty(key, value);
  }
}
