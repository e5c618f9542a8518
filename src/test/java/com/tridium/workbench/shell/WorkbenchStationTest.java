package com.tridium.workbench.shell;

import static org.junit.Assert.*;

import java.awt.GraphicsEnvironment;

import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.sys.TempStation;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;

import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciN2ODevice;
import com.tridium.jcin2.ui.device.BJciN2DeviceManager;

import examples.WorkbenchExample;

/**
 * The README's station view command: the workbench example reads a saved station's config.bog,
 * starts it in the VM and opens an N2 device manager on it in a frame (a window: the test needs a
 * display and skips headless; xvfb-run -a mvn test -Dtest=WorkbenchStationTest -Djava.awt.headless=false).
 */
public class WorkbenchStationTest
{
  @Rule public TempStation home = new TempStation();

  @Test public void opensTheN2DeviceManagerOfASavedStation() throws Exception
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    com.tridium.sys.Nre.stationHome = home.getRoot();
    BJciN2Network net = new BJciN2Network();
    BJciN2ODevice ahu = new BJciN2ODevice();
    ahu.setAddress(5);
    net.add("Ahu1", ahu);
    home.station.getDrivers().add("N2", net);
    home.station.start();
    home.station.save();
    home.station.stop();

    String ord = "station:|slot:/Drivers/N2|view:jcin2:JciN2DeviceManager";
    WorkbenchExample.main(new String[] { "-station:" + home.getRoot(), ord });
    BStation read = Sys.getStation();
    try
    {
      assertNotSame(home.station, read);
      for (BWidgetShell shell : BWidget.getApplication().getShells())
      {
        if (!(shell instanceof BNiagaraWbFrame) || !ord.equals(String.valueOf(((BNiagaraWbFrame)shell).getActiveOrd()))) continue;
        BComponent[] rows = ((BJciN2DeviceManager)((BNiagaraWbFrame)shell).getActiveView()).getModel().getTable().getComponentModel().getRows();
        assertEquals(1, rows.length);
        assertEquals("Ahu1", rows[0].getName());
        assertEquals(5, ((BJciN2ODevice)rows[0]).getAddress());
        assertSame(read.getDrivers().get("N2"), rows[0].getParent());
        ((BNiagaraWbFrame)shell).close();
        return;
      }
      fail("no frame on " + ord);
    }
    finally { if (read != null) read.stop(); }
  }
}
