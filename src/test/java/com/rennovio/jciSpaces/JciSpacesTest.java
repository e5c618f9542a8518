package com.rennovio.jciSpaces;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.baja.control.BNumericPoint;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciN2ODevice;

/**
 * The space and equipment trees in a running station over a temporary station home, with an
 * N2 network (its start refused by the licence check) holding the controllers AHU1 and VAV2.
 */
public class JciSpacesTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  BStation station = new BStation();
  BJciN2Network net = new BJciN2Network();
  BJciN2ODevice ahu = new BJciN2ODevice();
  BJciSpaceRoot spaces = new BJciSpaceRoot("Campus");
  BJciSpaceNode floor = new BJciSpaceNode("Floor 1", "Floor");
  BJciSpaceNode room = new BJciSpaceNode("Room 1", "Space");
  BJciEquipmentRoot equipment = new BJciEquipmentRoot("Equipment");
  File summary;

  @Before public void start()
    throws Exception
  {
    new File(tmp.getRoot(), "Graphics").mkdirs();
    summary = new File(tmp.getRoot(), "Properties/SummaryPointsBySystemType.xml");
    summary.getParentFile().mkdirs();
    Files.write(summary.toPath(), "<points/>".getBytes("UTF-8"));
    System.setProperty("baja.station.home", tmp.getRoot().getPath());
    com.tridium.sys.Nre.stationHome = tmp.getRoot();
    station.getDrivers().add("N2", net);
    net.add("AHU1", ahu);
    net.add("VAV2", new BJciN2ODevice());
    station.add("spaceRoot", spaces);
    spaces.add("Floor1", floor);
    floor.add("Room1", room);
    station.add("equipmentRoot", equipment);
    station.start();
  }

  @After public void stop() { station.stop(); }

  String read(String path) throws Exception { return new String(Files.readAllBytes(new File(tmp.getRoot(), path).toPath()), "UTF-8"); }

  static int count(String s, String part) { return s.split(java.util.regex.Pattern.quote(part), -1).length - 1; }

  @Test public void pickedTargetsFillAndRenameTheNodes()
  {
    BJciSpaceServedBy servedBy = new BJciSpaceServedBy();
    room.add("servedBy", servedBy);
    servedBy.set(BJciSpaceServedBy.equipmentNodeOrd, ahu.getSlotPathOrd(), Context.commit);
    assertEquals("spaceServedByAHU1", servedBy.getName());
    assertEquals("AHU1", servedBy.getEquipmentDescription());

    BJciEquipmentNode node = new BJciEquipmentNode();
    equipment.add("node", node);
    node.set(BJciEquipmentNode.equipmentOrd, ahu.getSlotPathOrd(), Context.commit);
    assertEquals("AHU1", node.getName());

    // a floor right under the root: the climb to the root stops there
    BJciEquipmentLocatedInSpace in = new BJciEquipmentLocatedInSpace();
    node.add("in", in);
    in.set(BJciEquipmentLocatedInSpace.spaceOrd, floor.getSlotPathOrd(), Context.commit);
    assertEquals("locatedInFloor1", in.getName());
    assertTrue(in.getSpaceDescription(), in.getSpaceDescription().endsWith("spaceRoot/Floor1"));
  }

  @Test public void spaceGraphicsKeepUserAddedElements()
    throws Exception
  {
    BJciSpaceServedBy servedBy = new BJciSpaceServedBy();
    room.add("servedBy", servedBy);
    servedBy.set(BJciSpaceServedBy.equipmentNodeOrd, ahu.getSlotPathOrd(), Context.commit);
    spaces.buildAllSpaceGraphics();
    String root = "Graphics/" + BJciSpaceNode.getSpaceRootName();
    assertTrue(read(root + ".px").contains("SpaceLink.px\" variables=\"spaceNode=s:slot$3a$2fspaceRoot$2fFloor1\""));
    assertTrue(read(root + "/Floor1/Room1Info.px").contains("<ValueBinding ord=\"station:|slot:/Drivers/N2/AHU1\""));
    String floorPx = read(root + "/Floor1.px");
    assertEquals(1, count(floorPx, "ServedByOther.px"));

    // a user's label and an element of the generated layer on the floor's page
    String edited = floorPx.replace("  </CanvasPane>", "<Label text='mine' layout='1,2,3,4'><Brush name='fg'/></Label>\n"
      + "<Label text='old'><LayerTag name='LayerTag' layerName='autoGen'/></Label>\n  </CanvasPane>");
    Files.write(new File(tmp.getRoot(), root + "/Floor1.px").toPath(), edited.getBytes("UTF-8"));
    spaces.buildAllSpaceGraphics();
    String again = read(root + "/Floor1.px");
    assertEquals(1, count(again, "ServedByOther.px"));
    assertTrue(again, again.contains("<Label text=\"mine\" layout=\"1,2,3,4\">\n      <Brush name=\"fg\">\n      </Brush>\n    </Label>"));
    assertFalse(again.contains("old"));
    assertEquals("Info", room.getPropertiesArray()[room.getPropertiesArray().length - 1].getName());

    // the pages moved away while the views still name them: a rebuild writes them anew
    assertTrue(new File(tmp.getRoot(), "Graphics").renameTo(new File(tmp.getRoot(), "moved")));
    new File(tmp.getRoot(), "Graphics").mkdirs();
    spaces.buildAllSpaceGraphics();
    assertTrue(read(root + "/Floor1/Room1Info.px").contains("<ValueBinding ord=\"station:|slot:/Drivers/N2/AHU1\""));
  }

  @Test public void equipmentInfoShowsTheTypesSummaryPoints()
    throws Exception
  {
    Files.write(summary.toPath(), "<points><Ahu pointname='SAT' display='Supply Air'/></points>".getBytes("UTF-8"));
    ahu.getPoints().add("SAT", new BNumericPoint());
    ahu.getPoints().add("RAT", new BNumericPoint());
    BJciEquipmentNode node = new BJciEquipmentNode("AHU 1", "Ahu");
    node.setEquipmentOrd(ahu.getSlotPathOrd());
    equipment.add("AHU1", node);

    equipment.buildAllEquipmentGraphics();
    String root = "Graphics/" + BJciEquipmentNode.getEquipmentRootName();
    assertTrue(read(root + ".px").contains("EquipAhu.px\" variables=\"equip=s:station$3a$7cslot$3a$2fDrivers$2fN2$2fAHU1\""));
    String info = read(root + "/AHU1Info.px");
    assertTrue(info.contains("text=\"Supply Air\""));
    assertTrue(info.contains("<ValueBinding ord=\"slot:/Drivers/N2/AHU1/points/SAT/out/value\">"));
    assertFalse(info.contains("RAT"));
  }

  @Test public void equipmentListFromTheStationsDevices()
  {
    BComponent mixIn = new BComponent();
    mixIn.add("systemTypeOverride", BString.make("Rooftop Unit"));
    ahu.add("jciFxDriver_JciDeviceMixIn", mixIn);
    equipment.buildEquipmentList();
    BJciEquipmentNode node = (BJciEquipmentNode)equipment.get("AHU1");
    assertEquals("N2_AHU1", node.getDescription());
    assertEquals(ahu.getSlotPathOrd(), node.getEquipmentOrd());
    assertEquals("RooftopUnit", node.getFxEquipmentType());
    assertNotNull(equipment.get("VAV2"));

    // the root as a restarted station holds it: its groups are slots already
    BJciEquipmentRoot reloaded = (BJciEquipmentRoot)equipment.newCopy();
    reloaded.remove("AHU1");
    reloaded.remove("VAV2");
    station.add("equipmentRoot2", reloaded);
    reloaded.buildEquipmentList();
    assertNotNull(reloaded.get("AHU1"));
  }
}
