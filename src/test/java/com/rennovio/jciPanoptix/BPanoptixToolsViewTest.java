package com.rennovio.jciPanoptix;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.baja.workbench.TestWbShell;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.naming.BOrd;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.TempHome;
import javax.baja.ui.list.BCheckList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import com.rennovio.jciFxDriver.BJciDeviceMixIn;
import com.rennovio.jciPanoptix.point.BPanoptixNumericWritable;
import com.rennovio.jciPanoptix.ui.BPanoptixToolsView;
import com.rennovio.jciSpaces.*;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;

/**
 * The tools view's three commands (the wizard, Upload Spaces, Upload Server Histories) behind the
 * brand check (PanoptixStation), in a shell with no window. Their dialogs need a screen: without
 * one (java.awt.headless) the tests are skipped. The test lexicon names AHU1's type and PAHU1's role.
 */
public class BPanoptixToolsViewTest
{
  @Rule public TempHome home = new TempHome("baja.station.home");
  PanoptixStation s;
  BPanoptixToolsView tools = new BPanoptixToolsView();

  @Before public void open() throws Exception
  {
    assumeFalse(GraphicsEnvironment.isHeadless());
    Class.forName("java.awt.event.MouseEvent");  // its class init can deadlock with the X toolkit thread when first done by a paint
    s = new PanoptixStation();
    new TestWbShell("station:|slot:/Services/PanoptixService").resolving().setContent(tools);
    tools.loadValue(s.service);
  }

  @After public void close() { if (s != null) s.close(); }

  @Test public void wizardUploadsTheChosenDeviceWithItsCommonPoints() throws Exception
  {
    // the station's panoptix folder names the roles an air handler's points are uploaded for
    new File(home.getRoot(), "panoptix").mkdir();
    java.nio.file.Files.write(new File(home.getRoot(), "panoptix/AhuCommonPointRoles.txt").toPath(), "Supply Air Temperature\n".getBytes());
    s.server.supportRoles("Ahu", "Supply Air Temperature");
    s.set("AHU1", 20);
    BJciDeviceMixIn mix = new BJciDeviceMixIn();
    mix.setSystemTypeOverride("Air Handler");
    ((BComponent)s.n2.get("AHU1")).add("jciFxDriver_JciDeviceMixIn", mix);
    final BPanoptixWizard w = new BPanoptixWizard(s.station.getDrivers().getChildren(BDeviceNetwork.class), s.comm());
    Thread launch = new Thread(() -> w.launchWizard());
    launch.start();
    java.lang.reflect.Field f = BPanoptixWizard.class.getDeclaredField("superDialog");
    f.setAccessible(true);
    for (int i = 0; i < 100 && (f.get(w) == null || !((javax.baja.ui.BDialog)f.get(w)).isOpen()); i++) Thread.sleep(50);
    w.doPanWizardNext();
    f = BPanoptixWizard.class.getDeclaredField("equipmentOptionsCheckList");
    f.setAccessible(true);
    ((BCheckList)f.get(w)).getSelection().select(1);   // row 0 is the N2 network, row 1 AHU1
    w.doPanWizardNext();
    w.doPanWizardOK();
    launch.join(10000);
    BPanoptixDevice dev = (BPanoptixDevice)s.net.get("N2_AHU1");
    assertEquals("Ahu", s.server.equipment.get(dev.getPanoptixEquipmentId()).getString("type"));
    assertEquals(1, s.server.equipment.size());
    BPanoptixNumericWritable pt = (BPanoptixNumericWritable)dev.getPoints().get("PAHU1");
    assertEquals("Supply Air Temperature", s.server.roles.get(pt.getPanoptixPointRoleId()).getString("role"));
    assertEquals("[20]", s.server.points.get(pt.getPanoptixPointId()).getJSONArray("values").toString());
  }

  @Test(timeout = 60000) public void uploadSpacesSendsTheSpacesAndRelationsThenWhatChanged() throws Exception
  {
    BJciSpaceRoot spaces = new BJciSpaceRoot("Campus");
    s.station.add("spaceRoot", spaces);
    BJciSpaceNode floor = new BJciSpaceNode("Floor 1", "Floor");
    spaces.add("Floor1", floor);
    spaces.add("Floor2", new BJciSpaceNode("Floor 2", "Floor"));
    BJciSpaceServedBy servedBy = new BJciSpaceServedBy();
    floor.add("servedBy", servedBy);
    servedBy.setEquipmentNodeOrd(((BComponent)s.n2.get("AHU1")).getSlotPathOrd());
    BJciEquipmentRoot equipment = new BJciEquipmentRoot("Equipment");
    s.station.add("equipmentRoot", equipment);
    BJciEquipmentNode node = new BJciEquipmentNode();
    equipment.add("node", node);
    node.set(BJciEquipmentNode.equipmentOrd, ((BComponent)s.n2.get("AHU1")).getSlotPathOrd(), Context.commit);
    BJciEquipmentLocatedInSpace in = new BJciEquipmentLocatedInSpace();
    node.add("in", in);
    in.set(BJciEquipmentLocatedInSpace.spaceOrd, floor.getSlotPathOrd(), Context.commit);
    BJciEquipmentServedBy byMeter = new BJciEquipmentServedBy();
    node.add("byMeter", byMeter);
    byMeter.setEquipmentNodeOrd(((BComponent)s.n2.get("EM1")).getSlotPathOrd());
    String ahu = ((BPanoptixDevice)s.add("AHU1", "Air Handler", "Supply Air Temperature").getParent().getParent()).getPanoptixEquipmentId();
    String em = ((BPanoptixDevice)s.add("EM1", "Electric Meter", "Power").getParent().getParent()).getPanoptixEquipmentId();
    tools.doUploadSpaces();
    String floorId = floor.getPanoptixSpaceId();
    assertEquals(3, s.server.spaces.size());
    assertEquals("{\"name\":\"Floor1\",\"type\":\"Floor\",\"parentId\":\"" + spaces.getPanoptixSpaceId() + "\"}", s.server.spaces.get(floorId).toString());
    assertEquals(floorId, s.server.equipment.get(ahu).getString("locationId"));
    assertEquals(floorId, s.server.equipment.get(ahu).getJSONArray("servedSpaces").getString(0));
    assertEquals(ahu, s.server.equipment.get(em).getJSONArray("servedEquipment").getString(0));

    // a floor removed, a relation taken away and the served floor renamed, then its relation taken away
    spaces.remove("Floor2");
    node.remove("byMeter");
    spaces.rename(spaces.getProperty("Floor1"), "Level1");
    tools.doUploadSpaces();
    assertEquals(2, s.server.spaces.size());
    assertEquals("Level1", s.server.spaces.get(floorId).getString("name"));
    assertEquals(floorId, s.server.equipment.get(ahu).getJSONArray("servedSpaces").getString(0));
    assertEquals("[]", s.server.equipment.get(em).getJSONArray("servedEquipment").toString());
    floor.remove("servedBy");
    tools.doUploadSpaces();
    assertEquals("[]", s.server.equipment.get(ahu).getJSONArray("servedSpaces").toString());
  }

  @Test(timeout = 60000) public void uploadSpacesGoesOnPastADeviceWhoseRealDeviceWasDeleted() throws Exception
  {
    BJciSpaceRoot spaces = new BJciSpaceRoot("Campus");
    s.station.add("spaceRoot", spaces);
    BJciSpaceNode floor = new BJciSpaceNode("Floor 1", "Floor");
    spaces.add("Floor1", floor);
    BJciSpaceServedBy servedBy = new BJciSpaceServedBy();
    floor.add("servedBy", servedBy);
    servedBy.setEquipmentNodeOrd(((BComponent)s.n2.get("AHU1")).getSlotPathOrd());
    s.add("EM1", "Electric Meter", "Power");
    String ahu = ((BPanoptixDevice)s.add("AHU1", "Air Handler", "Supply Air Temperature").getParent().getParent()).getPanoptixEquipmentId();
    // the meter was uploaded, then its real device deleted
    s.n2.remove("EM1");
    tools.doUploadSpaces();
    assertEquals(floor.getPanoptixSpaceId(), s.server.equipment.get(ahu).getJSONArray("servedSpaces").getString(0));
  }

  @Test public void uploadServerHistoriesSendsTheStationsRealHistories() throws Exception
  {
    BNiagaraNetwork nd = new BNiagaraNetwork();
    s.station.getDrivers().add("NiagaraNetwork", nd);
    BNiagaraStation field = new BNiagaraStation();
    field.setAddress("ip:127.0.0.1");
    nd.add("Field1", field);
    // the user has signed in to that station (the station of this VM)
    BFoxSession fox = (BFoxSession)BOrd.make("ip:127.0.0.1|fox:").get();
    fox.setCredentials(new BUsernameAndPassword("admin", "secret"));
    fox.connect();
    BPanoptixNumericWritable pt = s.add("AHU1", "Air Handler", "Supply Air Temperature");
    s.set("AHU1", 20);
    s.set("AHU1", 21);
    tools.doUploadServerHistories();
    assertEquals("[20,21]", s.server.points.get(pt.getPanoptixPointId()).getJSONArray("values").toString());
  }
}
