package com.rennovio.jciTools;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.baja.workbench.TestWbShell;
import javax.baja.control.BNumericWritable;
import javax.baja.sys.BStation;
import javax.baja.sys.TempHome;
import javax.baja.sys.TempStation;

import org.junit.Rule;
import org.junit.Test;

import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciN2ODevice;
import com.tridium.platform.BPlatformServiceContainer;
import com.tridium.platform.BSystemPlatformService;

/**
 * The view counts the station's components, platform figures and N2 devices and points into the
 * station's stats component, and Save writes them to a stats CSV under the baja home.
 */
public class BJciSystemStatsManagerTest
{
  @Rule public TempStation tmp = new TempStation();
  @Rule public TempHome home = new TempHome("baja.home");

  @Test public void updateCountsAndSaveWritesTheCsv() throws Exception
  {
    BStation station = tmp.station;
    BPlatformServiceContainer platform = new BPlatformServiceContainer();
    platform.add("SystemService", new BSystemPlatformService());
    station.getServices().add("PlatformServices", platform);
    BJciSystemStats stats = new BJciSystemStats();
    station.add("sysStats", stats);
    BJciN2ODevice dev = new BJciN2ODevice();
    dev.getPoints().add("a", new BNumericWritable());
    dev.getPoints().add("b", new BNumericWritable());
    BJciN2Network n2 = new BJciN2Network();
    n2.add("Vav1", dev);
    station.getDrivers().add("N2", n2);
    station.start();
    BJciSystemStatsManager view = new BJciSystemStatsManager();
    new TestWbShell("local:|station:|slot:/").setContent(view);
    view.doLoadValue(station, null);
    assertEquals(1, stats.getN2ODeviceCount());
    assertEquals(2, stats.getN2OPointCount());
    assertTrue(stats.getComponentCount() > 5);
    assertTrue(stats.getFileSpaceTotal() > 0);

    view.doSave();
    String csv = new String(Files.readAllBytes(new File(stats.getSavedFile()).toPath()));
    assertTrue(csv, csv.contains("\"N2O Point Count\",2\n"));
  }
}
