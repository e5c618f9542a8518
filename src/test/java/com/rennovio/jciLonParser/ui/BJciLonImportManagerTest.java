package com.rennovio.jciLonParser.ui;

import static org.junit.Assert.*;

import java.io.File;

import javax.baja.workbench.TestWbShell;
import javax.baja.control.BNumericPoint;
import javax.baja.lonworks.BDynamicDevice;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.naming.BOrd;
import javax.baja.sys.BStation;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;

import org.junit.Test;

import com.rennovio.jciFxDriver.BJciDeviceMixIn;

/**
 * Saving the mix-in column of a LON device imports its APD file. The manager loads only behind its
 * brand check (the licence refuses it), so the test starts past it: it sets the network that
 * doLoadValue would and edits with the columns the model would hand out.
 */
public class BJciLonImportManagerTest
{
  @Test public void savingTheMixInImportsTheDevice() throws Exception
  {
    BStation station = new BStation();
    BLonNetwork net = new BLonNetwork();
    station.getDrivers().add("Lon", net);
    BDynamicDevice dev = new BDynamicDevice();
    net.add("Vav1", dev);

    station.start();
    try
    {
      BJciLonImportManager mgr = new BJciLonImportManager();
      new TestWbShell("local:|station:|slot:/Drivers/Lon").resolving().setContent(mgr);
      mgr.lonNetwork = net;
      MgrEditRow row = new MgrEdit(mgr, "edit") { public MgrColumn[] getColumns() { return mgr.cols; } }.addRow(dev);
      BJciDeviceMixIn mix = (BJciDeviceMixIn)row.getCell(mgr.colmixin);
      mix.getResourceFileInfo().setResourceFile(BOrd.make("file:" + new File("src/test/resources/jciLonParser/vav.apd").getAbsolutePath()));
      mgr.colmixin.save(row, mix, null);

      assertNotNull(dev.getMixIn(BJciDeviceMixIn.TYPE));
      assertTrue(dev.getPoints().get("nvoSpaceTemp") instanceof BNumericPoint);
      assertTrue(mix.getParseStatus(), mix.getParseStatus().startsWith("JciDeviceMixin.ParseStatusOK"));
      assertFalse(mgr.new Model(mgr).accept(dev));
    }
    finally { station.stop(); }
  }
}
