package com.rennovio.jciFxDriver.ui;

import static org.junit.Assert.assertEquals;

import com.rennovio.jciFxDriver.BFxService;
import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciN2ODevice;
import com.tridium.jcin2.point.BJciN2ONumericProxyExt;
import com.tridium.workbench.shell.WindowlessWbShell;

import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.control.BNumericWritable;
import javax.baja.driver.point.BTuningPolicy;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.naming.BOrd;
import javax.baja.sys.BStation;
import javax.baja.ui.BMenuItem;
import javax.baja.workbench.BWbProfile;

import org.junit.After;
import org.junit.Test;

/**
 * The FX point manager on an N2 device's points: its load sits behind the brand check (the licence
 * refuses, the FX service faults, no rows), so the test makes the row that the load makes and
 * picks a tuning policy, a poll rate and an alarm prototype for the point, then saves.
 */
public class BJciSlickPointManagerTest
{
  BStation station = new BStation();

  @After public void stop() { station.stop(); }

  @Test public void tuningPollRateAndExtensionPerPoint() throws Exception
  {
    BJciN2Network n2 = new BJciN2Network();
    n2.getTuningPolicies().add("Slave", new BTuningPolicy());
    BJciN2ODevice ahu = new BJciN2ODevice();
    BNumericWritable sat = new BNumericWritable();
    BJciN2ONumericProxyExt proxy = new BJciN2ONumericProxyExt();
    sat.setProxyExt(proxy);
    ahu.getPoints().add("SAT", sat);
    n2.add("Ahu1", ahu);
    station.getDrivers().add("N2", n2);
    station.getServices().add("FxService", new BFxService());
    station.start();

    WindowlessWbShell shell = new WindowlessWbShell(BWbProfile.TYPE);
    shell.hyperlink(BOrd.make("station:|slot:/Drivers/N2/Ahu1/points|view:jciFxDriver:JciSlickPointManager"));
    BJciSlickPointManager mgr = (BJciSlickPointManager)shell.getActiveView();
    assertEquals(0, mgr.rows.size());

    mgr.deviceExt = ahu.getPoints();
    mgr.rows.add(mgr.new Row(sat, true));
    mgr.makeTuningPolicyMenu();
    mgr.makePollFreqMenu();
    ((BMenuItem)mgr.tuningPolicyMenu.get("Slave")).getCommand().doInvoke();
    ((BMenuItem)mgr.pollFreqMenu.get("fast")).getCommand().doInvoke();
    BAlarmSourceExt alarm = (BAlarmSourceExt)mgr.getDefaultProtos()[3].getChildren(BAlarmSourceExt.class)[0];
    mgr.doPtExtension(alarm, "Alarm");
    mgr.doSaveValue(null, null);

    assertEquals("Slave", proxy.getTuningPolicyName());
    assertEquals(BPollFrequency.fast, proxy.get("pollFrequency"));
    assertEquals(1, sat.getChildren(BAlarmSourceExt.class).length);
  }
}
