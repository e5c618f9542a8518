package com.rennovio.jciFxDriver;

import static org.junit.Assert.*;

import java.io.File;

import javax.baja.sys.BStation;
import javax.baja.sys.TempStation;
import javax.baja.user.BUserService;
import javax.baja.util.BFolder;

import org.junit.Rule;
import org.junit.Test;

import com.rennovio.jciFxDriver.appliance.BJciApplianceApp;
import com.rennovio.jciFxDriver.appliance.BJciPointGroupFolder;
import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciN2ODevice;

/**
 * The nav subscriber as the FX service subscribes it past its brand check: changes to the
 * drivers and the point groups of the running station rebuild the nav file, other changes do not.
 */
public class N2NavSubscriberTest
{
  @Rule public TempStation tmp = new TempStation();
  BStation station = tmp.station;

  @Test public void driverAndPointGroupChangesRebuildTheNavFile() throws Exception
  {
    BJciApplianceApp app = new BJciApplianceApp();
    station.add("fxApp", app);
    station.getServices().add("UserService", new BUserService());
    BJciN2Network n2 = new BJciN2Network();
    station.getDrivers().add("N2", n2);
    station.start();
    N2NavSubscriber sub = new N2NavSubscriber();
    sub.subscribe(app.getChildComponents(), 10, null);
    sub.subscribe(station.getDrivers().getChildComponents(), 1, null);
    File nav = new File(tmp.getRoot(), "NavFile.nav");

    assertTrue(nav.delete());
    n2.add("Vav1", new BJciN2ODevice());
    assertTrue(nav.exists());

    assertTrue(nav.delete());
    app.getPointGroupHome().add("Floor1", new BJciPointGroupFolder());
    assertTrue(nav.exists());

    assertTrue(nav.delete());
    station.add("misc", new BFolder());
    app.getCustomControl().add("misc", new BFolder());
    assertFalse(nav.exists());
  }
}
