package com.rennovio.jciAutoImport;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.control.BNumericPoint;
import javax.baja.file.FileUtil;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.schedule.BEnumSchedule;
import javax.baja.schedule.BNumericSchedule;
import javax.baja.schedule.BTimeSchedule;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStation;
import javax.baja.sys.BWeekday;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.rennovio.jciFxDriver.BJciDeviceMixIn;
import com.rennovio.jciFxDriver.appliance.BJciApplianceApp;
import com.rennovio.jciFxDriver.appliance.BJciPointGroupPoint;
import com.rennovio.jciMeters.BJciModbusAsyncDeviceEnergyMeter;
import com.rennovio.jciSpaces.BJciEquipmentLocatedInSpace;
import com.rennovio.jciSpaces.BJciEquipmentNode;
import com.rennovio.jciSpaces.BJciEquipmentServedBy;
import com.rennovio.jciSpaces.BJciSpaceNode;
import com.rennovio.jciSpaces.BJciSpaceServedBy;
import com.tridium.jcin2.BJciDx9100Device;
import com.tridium.jcin2.BJciN2ODevice;
import com.tridium.modbusTcp.BModbusTcpDevice;
import com.tridium.sys.Nre;

/**
 * The auto import at fxApp/autoImport of a station "site1" reads the station's importInfo.txt:
 * the sample in src/test/resources/jciAutoImport after a line naming its resource folder.
 */
public class BJciAutoImportTest
{
  static final File DIR = new File("src/test/resources/jciAutoImport");
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  String oldHome, oldStation;
  File oldNreHome, home, station;
  BStation running;

  @Before public void homes() throws Exception
  {
    home = tmp.newFolder("home");
    station = new File(home, "stations/site1");
    oldHome = System.setProperty("baja.home", home.getPath());
    oldStation = System.setProperty("baja.station.home", station.getPath());
    oldNreHome = Nre.stationHome;
    Nre.stationHome = station;
    for (File t : new File(DIR, "jciStandards").listFiles()) FileUtil.copyDir(t, new File(station, t.getName()));
    FileUtil.copyDir(new File(DIR, "jciStandards"), new File(home, "jciStandards"));
    new File(station, "Graphics").mkdirs();
  }

  @After public void restore()
  {
    if (running != null) running.stop();
    Nre.stationHome = oldNreHome;
    reset("baja.home", oldHome);
    reset("baja.station.home", oldStation);
  }

  static void reset(String key, String old) { if (old == null) System.clearProperty(key); else System.setProperty(key, old); }

  void importInfo(String... lines) throws Exception
  {
    List<String> all = new ArrayList<>();
    all.add("ResourceDir," + DIR.getAbsolutePath().substring(1));
    all.add("ImagesDir," + new File(DIR, "images").getAbsolutePath());
    all.addAll(Arrays.asList(lines));
    Files.write(new File(station, "importInfo.txt").toPath(), all);
  }

  static BComponent at(BComponent c, String... path)
  {
    for (String n : path) c = (BComponent)c.get(n);
    return c;
  }

  @Test public void startImportsTheFileRemovesItselfAndSaves() throws Exception
  {
    importInfo(Files.readAllLines(new File(DIR, "importInfo.txt").toPath()).toArray(new String[0]));
    running = new BStation();
    running.setStationName("site1");
    BJciApplianceApp fxApp = new BJciApplianceApp();
    running.add("fxApp", fxApp);
    fxApp.add("autoImport", new BJciAutoImport());
    // The FxService enables the device mix-in only past its brand licence check, which always
    // refuses here; the test starts behind it and enables the mix-in as the service would.
    running.getComponentSpace().enableMixIn(BJciDeviceMixIn.TYPE);
    running.start();

    BComponent drivers = running.getDrivers();
    BJciN2ODevice vav = (BJciN2ODevice)at(drivers, "N2Trunk1", "VAV1");
    assertEquals(10, vav.getAddress());
    assertEquals("fahrenheit", ((BNumericPoint)vav.getPoints().get("ZN$2dT")).getFacets().gets(BFacets.UNITS, null));
    assertEquals(11, ((BJciDx9100Device)at(drivers, "N2Trunk1", "DX1")).getAddress());
    BBacnetNetwork bacnet = (BBacnetNetwork)drivers.get("BacnetNetwork");
    assertEquals(12, ((com.tridium.bacnet.stack.network.BNetworkPort)bacnet.getBacnetComm().getNetwork().get("MstpTrunk1")).getNetworkNumber());
    assertEquals(2000, bacnet.getBacnetComm().getNetwork().getIpPort().getNetworkNumber());
    BBacnetDevice ahu = (BBacnetDevice)bacnet.get("AHU1");
    assertEquals("8:1205", ahu.getObjectId().encodeToString());
    assertEquals("05", ahu.getAddress().getMacAddress().encodeToString());
    BBacnetDevice stat = (BBacnetDevice)bacnet.get("Stat1");
    assertEquals("7F 00 00 01 BA C0", stat.getAddress().getMacAddress().encodeToString());
    assertNotNull(at(stat, "points", "WT4000_3", "Points", "RoomTemp"));
    assertEquals(7, ((BJciModbusAsyncDeviceEnergyMeter)at(drivers, "ModbusRtu", "Meter1")).getDeviceAddress());
    BModbusTcpDevice meter3 = (BModbusTcpDevice)at(drivers, "ModbusTcp", "Meter3");
    assertEquals("127.0.0.1:1502/3", meter3.getIpAddress() + ":" + meter3.getPort() + "/" + meter3.getDeviceAddress());

    BBooleanSchedule occ = (BBooleanSchedule)at(fxApp, "linkFolder", "Occupancy");
    assertFalse(occ.getDefaultOutput().getValue());
    BTimeSchedule sat = occ.get(BWeekday.saturday).getTimes()[0];
    assertEquals("08:00:00-12:00:00 true", sat.getStart() + "-" + sat.getFinish() + " " + ((BStatusBoolean)sat.getEffectiveValue()).getValue());
    assertTrue(((BBooleanSchedule)at(fxApp, "linkFolder", "Lights")).getDefaultOutput().getValue());
    BNumericSchedule air = (BNumericSchedule)at(fxApp, "linkFolder", "Airflow");
    assertEquals("cubic feet per minute", air.getFacets().gets(BFacets.UNITS, null));
    assertEquals(400, air.getDefaultOutput().getValue(), 0);
    BEnumSchedule fan = (BEnumSchedule)at(fxApp, "linkFolder", "FanMode");
    assertEquals(0, fan.getDefaultOutput().getValue().getOrdinal());
    assertEquals(2, ((BStatusEnum)fan.get(BWeekday.sunday).getTimes()[0].getEffectiveValue()).getValue().getOrdinal());
    assertEquals("station:|slot:/Drivers/N2Trunk1/VAV1/points/ZN$2dT",
      ((BJciPointGroupPoint)at(fxApp, "pointGroupHome", "ZoneTemps", "VAV1_ZN$2dT")).getPointOrd().toString());

    BJciSpaceNode floor = (BJciSpaceNode)at(fxApp, "spaceRoot", "Floor$201");
    assertTrue(floor.getSpaceImage().toString().contains("Graphics/Images/floor1.png"));
    assertTrue(new File(station, "Graphics/Images/floor1.png").isFile());
    assertEquals(vav.getSlotPathOrd(), ((BJciSpaceServedBy)at(floor, "Room$20101", "servedByVAV1")).getEquipmentNodeOrd());
    BJciEquipmentNode ahuNode = (BJciEquipmentNode)at(fxApp, "equipmentRoot", "AHU$201");
    assertEquals(ahu.getSlotPathOrd(), ahuNode.getEquipmentOrd());
    assertEquals(floor.getSlotPathOrd(), ((BJciEquipmentLocatedInSpace)ahuNode.get("locatedInFloor$201")).getSpaceOrd());
    assertEquals(ahu.getSlotPathOrd(), ((BJciEquipmentServedBy)at(ahuNode, "VAV$201", "servedByAHU$201")).getEquipmentNodeOrd());
    assertEquals(meter3.getSlotPathOrd(), ((BJciEquipmentServedBy)at(fxApp, "equipmentRoot", "Main$20Meter", "servedByMeter3")).getEquipmentNodeOrd());

    assertNull(fxApp.get("autoImport"));
    String saved = new String(Files.readAllBytes(new File(station, "config.bog").toPath()));
    assertTrue(saved.contains("n=\"Stat1\"") && !saved.contains("jciAutoImport:JciAutoImport"));
  }

  @Test public void aShortLineStopsTheReadAndClearRemovesTheRows() throws Exception
  {
    importInfo("Network,N2,TrunkA,COM1,9600,1", "Group,Temps,ZN-T", "Device,TrunkA,VAV2,12", "Group,Fans,FAN-C");
    BJciAutoImport ai = new BJciAutoImport();
    ai.setEnabled(false);
    ai.runReadImportFile();
    assertEquals("TrunkA", ((BJciAutoNetworkAdd)ai.get("TrunkA")).getNetworkName());
    assertNotNull(ai.get("Temps"));
    assertNull(ai.get("TrunkA_VAV2"));
    assertNull(ai.get("Fans"));

    ai.clearImportInfo();
    assertEquals(0, ai.getChildComponents().length);
    assertFalse(ai.loadImportFile("", ai));
  }

  @Test public void aDeviceListedTwiceOnANetworkKeepsItsFirstRowAndTheLinesAfterIt() throws Exception
  {
    importInfo("Network,N2,TrunkA,COM1,9600,1", "Device,TrunkA,VAV2,12,,,,VAV (N2Open),,VavBox,", "Device,TrunkA,VAV2,13,,,,VAV (N2Open),,VavBox,", "Group,Fans,FAN-C");
    BJciAutoImport ai = new BJciAutoImport();
    ai.setEnabled(false);
    ai.runReadImportFile();
    assertEquals("12", ((BJciAutoDeviceAdd)ai.get("TrunkA_VAV2")).getDeviceAddress());
    assertNotNull(ai.get("Fans"));
  }
}
