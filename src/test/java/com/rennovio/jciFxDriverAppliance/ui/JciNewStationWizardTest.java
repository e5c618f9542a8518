package com.rennovio.jciFxDriverAppliance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tridium.workbench.shell.WindowlessWbShell;

import java.io.File;
import java.nio.file.Files;

import javax.baja.io.ValueDocDecoder;
import javax.baja.security.BPassword;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.TempHome;
import javax.baja.workbench.BWbProfile;

import org.junit.Rule;
import org.junit.Test;

/**
 * The new-station wizard's build, on a baja home made here: its pages are filled as a user
 * would fill them, then finish builds the station (not started: starting asks for the platform
 * credentials in a dialog).
 */
public class JciNewStationWizardTest
{
  @Rule public TempHome tmp = new TempHome("baja.home");

  @Test public void buildsTheStationAndCopiesTheStandardFolders() throws Exception
  {
    File home = tmp.getRoot();
    for (String d : new String[] { "Graphics", "Properties", "panoptix", "px", "sysPxFile", "sysPxFileHx", "sysGraphicsFile", "sysGraphicsFileHx" })
      new File(home, "jciStandards/" + d).mkdirs();
    Files.write(new File(home, "jciStandards/Graphics/HomePage.px").toPath(), "<px/>".getBytes());
    Files.write(new File(home, "jciStandards/px/Vav.px").toPath(), "<px/>".getBytes());

    JciNewStationWizard w = new JciNewStationWizard(new WindowlessWbShell(BWbProfile.TYPE));
    w.stationNameText.setText("Site1");
    w.adminPass0.loadValue(BPassword.make("Secret12"));
    w.oneN2DriverCmd.setSelected(true);
    w.ipBacnetDriverCmd.setSelected(true);
    w.tunnelServiceWanted.setSelected(true);
    w.startStationWanted.setSelected(false);
    assertTrue(w.finish());

    File bog = new File(home, "stations/Site1/config.bog");
    BStation station = (BStation)new ValueDocDecoder(bog).decodeDocument();
    assertEquals("Site1", station.getStationName());
    BComponent services = (BComponent)station.get("Services");
    assertNotNull(services.get("FxService"));
    assertNotNull(services.get("TunnelService"));
    BComponent drivers = (BComponent)station.get("Drivers");
    assertEquals("jcin2:JciN2Network", drivers.get("JciN2Network").getType().toString());
    assertEquals("bacnet:BacnetNetwork", drivers.get("BacnetNetwork").getType().toString());
    assertTrue(new File(home, "stations/Site1/Graphics/HomePage.px").isFile());
    assertTrue(new File(home, "stations/Site1/px/Vav.px").isFile());
  }
}
