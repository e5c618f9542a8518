package com.rennovio.jciN2Parser.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.baja.workbench.TestWbShell;
import javax.baja.agent.AgentFilter;
import javax.baja.agent.BPxView;
import javax.baja.control.BNumericPoint;
import javax.baja.naming.BOrd;
import javax.baja.sys.BStation;
import javax.baja.sys.TempStation;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;

import org.junit.Rule;
import org.junit.Test;

import com.rennovio.jciFxDriver.BJciDeviceMixIn;
import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciN2ODevice;

/**
 * Saving the mix-in column of an N2 device imports its PRN file and makes its graphic from the
 * station's graphics library. The manager loads only behind its
 * brand check (the licence refuses it), so the test starts past it: it sets the network that
 * doLoadValue would and edits with the columns the model would hand out.
 */
public class BJciN2ImportManagerTest
{
  @Rule public TempStation tmp = new TempStation();

  @Test public void savingTheMixInImportsTheDevice() throws Exception
  {
    File home = tmp.getRoot();
    new File(home, "sysGraphicsFile").mkdirs();
    Files.write(new File(home, "sysGraphicsFile/OtherGraphic.px").toPath(), "<px/>".getBytes());
    BStation station = tmp.station;
    BJciN2Network net = new BJciN2Network();
    station.getDrivers().add("N2", net);
    BJciN2ODevice dev = new BJciN2ODevice();
    dev.setAddress(5);
    net.add("Vav1", dev);
    station.start();
    // the FX service enables the device mix-in after its licence check, which refuses here
    station.getComponentSpace().enableMixIn(BJciDeviceMixIn.TYPE);
    BJciN2ImportManager mgr = new BJciN2ImportManager();
    new TestWbShell("local:|station:|slot:/Drivers/N2").resolving().setContent(mgr);
    mgr.n2Network = net;
    MgrEditRow row = new MgrEdit(mgr, "edit") { public MgrColumn[] getColumns() { return mgr.cols; } }.addRow(dev);
    BJciDeviceMixIn mix = (BJciDeviceMixIn)row.getCell(mgr.colmixin);
    mix.getResourceFileInfo().setResourceFile(BOrd.make("file:" + new File("src/test/resources/jciN2Parser/vav.prn").getAbsolutePath()));
    mix.setCreateNewGraphicFile(true);
    mgr.colmixin.save(row, mix, null);

    assertTrue(dev.getPoints().get("ZN$2dT") instanceof BNumericPoint);
    assertTrue(mix.getParseStatus(), mix.getParseStatus().startsWith("JciDeviceMixin.ParseStatusOK"));
    assertEquals("VAV", dev.getControllerType());
    assertFalse(mgr.new Model(mgr).accept(dev));
    assertTrue(dev.get("Graphic") instanceof BPxView);
    assertTrue(new File(home, "Graphics/Vav1Graphic.px").isFile());
    assertEquals(1, net.getAgents().filter(AgentFilter.is(BJciN2ImportManager.TYPE)).size());
  }
}
