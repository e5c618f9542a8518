package com.rennovio.jciBacnetParser.ui;

import static org.junit.Assert.*;

import java.io.File;

import javax.baja.workbench.TestWbShell;
import javax.baja.agent.AgentFilter;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.control.BBooleanWritable;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BStation;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;

import org.junit.Test;

import com.rennovio.jciFxDriver.BJciDeviceMixIn;

/**
 * Saving the mix-in column of a BACnet device imports its APD file. The manager loads only behind
 * its brand check (the licence refuses it), so the test starts past it: it sets the network that
 * doLoadValue would and edits with the columns the model would hand out.
 */
public class BJciBacnetImportManagerTest
{
  @Test public void savingTheMixInImportsTheDevice() throws Exception
  {
    BStation station = new BStation();
    BBacnetNetwork net = new BBacnetNetwork();
    station.getDrivers().add("Bacnet", net);
    BBacnetDevice dev = new BBacnetDevice();
    net.add("Ahu1", dev);
    station.start();
    try
    {
      // the FX service enables the device mix-in after its licence check, which refuses here
      station.getComponentSpace().enableMixIn(BJciDeviceMixIn.TYPE);
      BJciBacnetImportManager mgr = new BJciBacnetImportManager();
      new TestWbShell("local:|station:|slot:/") { public OrdTarget getActiveOrdTarget() { return BOrd.make("station:|slot:/Drivers/Bacnet").resolve(); } }.setContent(mgr);
      mgr.BacNetNetwork = net;
      MgrEditRow row = new MgrEdit(mgr, "edit") { public MgrColumn[] getColumns() { return mgr.cols; } }.addRow(dev);
      BJciDeviceMixIn mix = (BJciDeviceMixIn)row.getCell(mgr.colmixin);
      mix.getResourceFileInfo().setResourceFile(BOrd.make("file:" + new File("src/test/resources/jciBacnetParser/ahu.apd").getAbsolutePath()));
      mgr.colmixin.save(row, mix, null);

      assertTrue(dev.getPoints().get("FAN$2dC") instanceof BBooleanWritable);
      assertTrue(mix.getParseStatus(), mix.getParseStatus().startsWith("JciDeviceMixin.ParseStatusOK"));
      assertFalse(mgr.new Model(mgr).accept(dev));
      assertEquals(1, net.getAgents().filter(AgentFilter.is(BJciBacnetImportManager.TYPE)).size());
    }
    finally { station.stop(); }
  }
}
