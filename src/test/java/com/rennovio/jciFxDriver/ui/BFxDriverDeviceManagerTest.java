package com.rennovio.jciFxDriver.ui;

import static org.junit.Assert.assertEquals;

import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciN2ODevice;
import com.tridium.workbench.shell.WindowlessWbShell;

import javax.baja.naming.BOrd;
import javax.baja.sys.BStation;
import javax.baja.workbench.BWbProfile;

import org.junit.After;
import org.junit.Test;

/** An N2 network puts the FX device manager first among its views: a workbench opens it there on the network's devices. */
public class BFxDriverDeviceManagerTest
{
  BStation station = new BStation();

  @After public void stop() { station.stop(); }

  @Test public void n2NetworkOpensTheFxDeviceManager() throws Exception
  {
    BJciN2Network n2 = new BJciN2Network();
    n2.add("Ahu1", new BJciN2ODevice());
    station.getDrivers().add("N2", n2);
    station.start();

    assertEquals("jciFxDriver:FxDriverDeviceManager", n2.getAgents(null).get(0).toString());
    WindowlessWbShell shell = new WindowlessWbShell(BWbProfile.TYPE);
    shell.hyperlink(BOrd.make("station:|slot:/Drivers/N2"));
    BFxDriverDeviceManager mgr = (BFxDriverDeviceManager)shell.getActiveView();
    assertEquals(1, mgr.getModel().getTable().getModel().getRowCount());
    assertEquals("Ahu1", mgr.getModel().getTable().getModel().getValueAt(0, 0));
  }
}
