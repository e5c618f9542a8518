package com.rennovio.jciPanoptix;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;

import javax.baja.workbench.TestWbShell;
import javax.baja.sys.BComponent;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.rennovio.jciFxDriver.BJciDeviceMixIn;
import com.rennovio.jciPanoptix.point.BPanoptixNumericWritable;
import com.rennovio.jciPanoptix.ui.device.BPanoptixDeviceManager;
import com.rennovio.jciPanoptix.ui.point.BPanoptixPointManager;

/**
 * The device and point managers' Discover then Add, in a shell with no window, behind the brand
 * check (PanoptixStation). Their uploads run under a progress dialog, which needs a screen: without
 * one (java.awt.headless) the tests are skipped. The test lexicon names AHU1's type and PAHU1's role.
 */
public class BPanoptixManagersTest
{
  PanoptixStation s;

  @Before public void open() throws Exception { assumeFalse(GraphicsEnvironment.isHeadless()); Class.forName("java.awt.event.MouseEvent"); s = new PanoptixStation(); }
  @After public void close() { if (s != null) s.close(); }

  /** Discover, then quick Add (no edit dialog) the discovered row named so. */
  static void discoverAndAdd(BAbstractManager m, String name) throws Exception
  {
    MgrController c = m.getController();
    c.discover.invoke();
    for (int i = 0; i < 100 && c.getLearnTable().getModel().getRowCount() == 0; i++) Thread.sleep(50);
    int row = 0;
    while (!name.equals(c.getLearnTable().getModel().getValueAt(row, 0).toString())) row++;
    c.getLearnTable().getSelection().select(row);
    c.updateCommands();
    c.quickAdd.invoke();
  }

  @Test public void deviceManagerAddMakesTheEquipment() throws Exception
  {
    BJciDeviceMixIn mix = new BJciDeviceMixIn();
    mix.setSystemTypeOverride("Air Handler");
    ((BComponent)s.n2.get("AHU1")).add("jciFxDriver_JciDeviceMixIn", mix);
    BPanoptixDeviceManager m = new BPanoptixDeviceManager();
    new TestWbShell("station:|slot:/Drivers/PanoptixNetwork").resolving().setContent(m);
    m.loadValue(s.net);
    discoverAndAdd(m, "AHU1");
    BPanoptixDevice dev = (BPanoptixDevice)s.net.get("N2_AHU1");
    assertEquals("{\"servedSpaces\":[],\"locationId\":null,\"name\":\"AHU1\",\"servedEquipment\":[],\"type\":\"Ahu\",\"remarks\":\"\"}",
      s.server.equipment.get(dev.getPanoptixEquipmentId()).toString());
  }

  @Test public void pointManagerAddMakesThePointItsRoleAndTrendAndSendsTheSamples() throws Exception
  {
    s.add("AHU1", "Air Handler", "Supply Air Temperature");
    BPanoptixDevice dev = (BPanoptixDevice)s.net.get("N2_AHU1");
    dev.getPoints().remove("PAHU1");
    s.server.points.clear();
    s.set("AHU1", 20);
    BPanoptixPointManager m = new BPanoptixPointManager();
    new TestWbShell("station:|slot:/Drivers/PanoptixNetwork/N2_AHU1/points").resolving().setContent(m);
    m.loadValue(dev.getPoints());
    discoverAndAdd(m, "PAHU1");
    BPanoptixNumericWritable pt = (BPanoptixNumericWritable)dev.getPoints().get("PAHU1");
    assertEquals("[20]", s.server.points.get(pt.getPanoptixPointId()).getJSONArray("values").toString());
    assertEquals("Supply Air Temperature", s.server.roles.get(pt.getPanoptixPointRoleId()).getString("role"));
    assertEquals("fallback", pt.getLinks()[0].getTargetSlotName());
    s.set("AHU1", 21);
    assertEquals(21, pt.getOut().getValue(), 0);
  }
}
