package com.rennovio.jciLonParser;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.lonworks.BConfigParameter;
import javax.baja.lonworks.BDynamicDevice;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.lonworks.enums.BLonConfigScope;
import javax.baja.lonworks.proxy.BLonProxyExt;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.rennovio.jciSupport.enums.BJciLonOccupancyEnum;

/**
 * The LON parser driven as the import manager drives it, with no device set: it makes the
 * device and adds it to the network.
 */
public class BJciLonParseApdTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test public void apdMakesDeviceWithNvsCpsAndProxies()
  {
    BLonNetwork net = new BLonNetwork();
    BJciLonParseApd p = new BJciLonParseApd();
    p.setLocalDevice(null);
    p.setSysLibFileName("");
    assertFalse(p.setImportFile("src/test/resources/jciLonParser/vav.apd"));
    p.setDeviceInfo(net, "Vav1", 0);
    assertEquals(0, p.startParse());
    p.addLinks();

    BDynamicDevice dev = (BDynamicDevice)net.get("Vav1");
    assertEquals("80000C503C030422", dev.getDeviceData().getProgramId().encodeToString());
    assertTrue(dev.getDeviceData().getHasNodeObject());
    assertEquals(15, dev.getDeviceData().getAddressCount());
    assertEquals(16381, ((BNetworkVariable)dev.get("nvoFan")).getNvConfigData().getSelector());
    BConfigParameter cp = (BConfigParameter)dev.get("nciSetpt");
    assertEquals("21.5", cp.getData().get("value").toString());
    assertEquals(BLonConfigScope.object, cp.getConfigProps().getScope());
    assertEquals(2, cp.getConfigProps().getLength());

    BNumericPoint temp = (BNumericPoint)dev.getPoints().get("nvoSpaceTemp");
    assertEquals("fahrenheit", temp.getFacets().gets(BFacets.UNITS, null));
    assertEquals("value", ((BLonProxyExt)temp.getProxyExt()).getTargetName());
    assertTrue(dev.getPoints().get("nciSetpt") instanceof BNumericWritable);
    BEnumWritable occ = (BEnumWritable)dev.getPoints().get("nviOccCmd");
    assertSame(BJciLonOccupancyEnum.TYPE, ((BEnumRange)occ.getFacets().get(BFacets.RANGE)).getFrozenType());
    assertEquals("COOL", ((BEnumRange)((BEnumWritable)dev.getPoints().get("nviMode")).getFacets().get(BFacets.RANGE)).getTag(3));
    BNumericPoint state = (BNumericPoint)dev.getPoints().get("nvoFan$2eState");
    assertEquals("state", ((BLonProxyExt)state.getProxyExt()).getTargetName());
    assertEquals("ON", ((BEnumRange)state.getFacets().get(BFacets.RANGE)).getTag(1));
  }

  /** A permanent CP with an empty Value takes its value from the CP's raw value. */
  @Test public void emptyPermanentValueUsesTheRawValue() throws Exception
  {
    File apd = tmp.newFile("vav.apd");
    Files.write(apd.toPath(), new String(Files.readAllBytes(new File("src/test/resources/jciLonParser/vav.apd").toPath()), "UTF-8").replace("Value=\"21,5\"", "Value=\"\"").getBytes("UTF-8"));
    BLonNetwork net = new BLonNetwork();
    BJciLonParseApd p = new BJciLonParseApd();
    p.setLocalDevice(null);
    p.setSysLibFileName("");
    assertFalse(p.setImportFile(apd.getPath()));
    p.setDeviceInfo(net, "Vav1", 0);
    assertEquals(0, p.startParse());

    BConfigParameter cp = (BConfigParameter)((BDynamicDevice)net.get("Vav1")).get("nciSetpt");
    assertEquals("21.5", cp.getData().get("value").toString());
  }

  /** A point name holding spaces matches its library entry, written with each space as _x0020_. */
  @Test public void pointNameWithSpacesMatchesItsLibraryEntry() throws Exception
  {
    File apd = tmp.newFile("vav.apd");
    Files.write(apd.toPath(), new String(Files.readAllBytes(new File("src/test/resources/jciLonParser/vav.apd").toPath()), "UTF-8").replace("Name=\"nvoSpaceTemp\"", "Name=\"nvo Space Temp\"").getBytes("UTF-8"));
    File lib = tmp.newFile("lib.xml");
    Files.write(lib.toPath(), "<SysLibrary Description=\"VAV\" Author=\"t\" Version=\"1\" Date=\"1/2/24\"><nvo_x0020_Space_x0020_Temp Import=\"True\" Name=\"ZoneTemp\"/></SysLibrary>".getBytes("UTF-8"));
    BLonNetwork net = new BLonNetwork();
    BJciLonParseApd p = new BJciLonParseApd();
    p.setLocalDevice(null);
    p.setSysLibFileName(lib.getPath());
    p.setImportFile(apd.getPath());
    p.setDeviceInfo(net, "Vav1", 0);
    p.startParse();

    assertNotNull(((BDynamicDevice)net.get("Vav1")).getPoints().get("ZoneTemp"));
  }
}
