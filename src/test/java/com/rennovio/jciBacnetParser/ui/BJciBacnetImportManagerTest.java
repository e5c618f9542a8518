package com.rennovio.jciBacnetParser.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.baja.workbench.TestWbShell;
import javax.baja.agent.AgentFilter;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.control.BBooleanWritable;
import javax.baja.naming.BOrd;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;

import javax.baja.agent.BPxView;
import javax.baja.file.FileUtil;
import javax.baja.sys.TempStation;
import javax.baja.sys.BComponent;

import org.junit.Rule;
import org.junit.Test;

import com.rennovio.jciFxDriver.BJciDeviceMixIn;

/**
 * Saving the mix-in column of a BACnet device imports its APD file. The manager loads only behind
 * its brand check (the licence refuses it), so the test starts past it: it sets the network that
 * doLoadValue would and edits with the columns the model would hand out.
 */
public class BJciBacnetImportManagerTest
{
  @Rule public TempStation home = new TempStation();

  BBacnetNetwork net = new BBacnetNetwork();
  BBacnetDevice dev = new BBacnetDevice();
  BJciBacnetImportManager mgr = new BJciBacnetImportManager();
  MgrEditRow row;

  /** The station started with the device, the manager on its network and the device's mix-in cell in an edit row, given the file. */
  BJciDeviceMixIn mixIn(String device, String file) throws Exception
  {
    home.station.getDrivers().add("Bacnet", net);
    net.add(device, dev);
    home.station.start();
    // the FX service enables the device mix-in after its licence check, which refuses here
    home.station.getComponentSpace().enableMixIn(BJciDeviceMixIn.TYPE);
    new TestWbShell("local:|station:|slot:/Drivers/Bacnet").resolving().setContent(mgr);
    mgr.BacNetNetwork = net;
    row = new MgrEdit(mgr, "edit") { public MgrColumn[] getColumns() { return mgr.cols; } }.addRow(dev);
    BJciDeviceMixIn mix = (BJciDeviceMixIn)row.getCell(mgr.colmixin);
    mix.getResourceFileInfo().setResourceFile(BOrd.make("file:" + new File(file).getAbsolutePath()));
    return mix;
  }

  @Test public void savingTheMixInImportsTheDevice() throws Exception
  {
    BJciDeviceMixIn mix = mixIn("Ahu1", "src/test/resources/jciBacnetParser/ahu.apd");
    mgr.colmixin.save(row, mix, null);

    assertTrue(dev.getPoints().get("FAN$2dC") instanceof BBooleanWritable);
    assertTrue(mix.getParseStatus(), mix.getParseStatus().startsWith("JciDeviceMixin.ParseStatusOK"));
    assertFalse(mgr.new Model(mgr).accept(dev));
    assertEquals(1, net.getAgents().filter(AgentFilter.is(BJciBacnetImportManager.TYPE)).size());
  }

  @Test public void savingTheMixInImportsAWt4000CsvWithANewGraphic() throws Exception
  {
    // the graphics library of the auto import's sample station; the sysLib comes from baja.home
    File std = new File("src/test/resources/jciAutoImport/jciStandards");
    for (File t : std.listFiles()) FileUtil.copyDir(t, new File(home.getRoot(), t.getName()));
    FileUtil.copyDir(std, new File(home.getRoot(), "jciStandards"));
    String old = System.setProperty("baja.home", home.getRoot().getPath());
    try
    {
      BJciDeviceMixIn mix = mixIn("Gw1", "src/test/resources/jciBacnetParser/stat.csv");
      mix.getResourceFileInfo().doResourceFileChanged(mix.getResourceFileInfo());
      mix.setCreateNewGraphicFile(true);
      mgr.colmixin.save(row, mix, null);

      BComponent stat = (BComponent)dev.getPoints().get("WT4000_3");
      assertNotNull(((BComponent)stat.get("Points")).get("RoomTemp"));
      assertEquals("file:^Graphics/Gw1WT4000_3Graphic.px", ((BPxView)stat.get("Graphic")).getPxFile().toString());
      // the gateway's graphic links to the sub-device's
      assertEquals("file:^Graphics/NEWGw1Graphic.px", ((BPxView)dev.get("Graphic")).getPxFile().toString());
      assertTrue(new String(Files.readAllBytes(new File(home.getRoot(), "Graphics/NEWGw1Graphic.px").toPath())).contains("WT4000_3"));
    }
    finally
    {
      if (old == null) System.clearProperty("baja.home"); else System.setProperty("baja.home", old);
    }
  }
}
