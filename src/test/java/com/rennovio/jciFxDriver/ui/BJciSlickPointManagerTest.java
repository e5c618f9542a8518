package com.rennovio.jciFxDriver.ui;

import static org.junit.Assert.assertEquals;

import com.rennovio.jciFxDriver.BFxService;
import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciN2ODevice;
import com.tridium.jcin2.point.BJciN2ONumericProxyExt;
import com.tridium.workbench.shell.WindowlessWbShell;

import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.point.BBacnetNumericProxyExt;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.control.BNumericWritable;
import javax.baja.driver.point.BTuningPolicy;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.naming.BOrd;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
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
    BAlarmSourceExt alarm = mgr.getDefaultProtos()[3].getChildren(BAlarmSourceExt.class)[0];
    mgr.doPtExtension(alarm, "Alarm");
    mgr.doSaveValue(null, null);

    assertEquals("Slave", proxy.getTuningPolicyName());
    assertEquals(BPollFrequency.fast, proxy.get("pollFrequency"));
    assertEquals(1, sat.getChildren(BAlarmSourceExt.class).length);
  }

  /**
   * Tuning on a BACnet device's points: the policy each point gets from its object type, property
   * and write status. The Tuning button comes with the load past the brand check (refused here),
   * so the test invokes the command's doTuning itself.
   */
  @Test public void bacnetTuningRules() throws Exception
  {
    BBacnetDevice dev = new BBacnetDevice();
    BBacnetNumericProxyExt ai = point(dev, "AI1", 0, BBacnetPropertyIdentifier.presentValue, "");
    BBacnetNumericProxyExt av = point(dev, "AV1", 2, BBacnetPropertyIdentifier.presentValue, "Writable");
    BBacnetNumericProxyExt rd = point(dev, "AV2", 2, BBacnetPropertyIdentifier.relinquishDefault, "OK");
    BBacnetNumericProxyExt ro = point(dev, "AV3", 2, BBacnetPropertyIdentifier.presentValue, "");
    BBacnetNetwork net = new BBacnetNetwork();
    net.add("Dev1", dev);
    station.getDrivers().add("Bacnet", net);
    station.getServices().add("FxService", new BFxService());
    station.start();

    WindowlessWbShell shell = new WindowlessWbShell(BWbProfile.TYPE);
    shell.hyperlink(BOrd.make("station:|slot:/Drivers/Bacnet/Dev1/points|view:jciFxDriver:JciSlickPointManager"));
    ((BJciSlickPointManager)shell.getActiveView()).doTuning(null);

    assertEquals("HardwareNormalPolicy", ai.getTuningPolicyName());
    assertEquals("NetworkInputPolicy", av.getTuningPolicyName());
    assertEquals("PersistedSlowPolicy", rd.getTuningPolicyName());
    assertEquals("defaultPolicy", ro.getTuningPolicyName());
  }

  static BBacnetNumericProxyExt point(BBacnetDevice dev, String name, int objectType, BBacnetPropertyIdentifier prop, String writeStatus)
  {
    BBacnetNumericProxyExt proxy = new BBacnetNumericProxyExt();
    proxy.setObjectId(BBacnetObjectIdentifier.make(objectType, 1));
    proxy.setPropertyId(BDynamicEnum.make(prop));
    proxy.set(BBacnetProxyExt.writeStatus, BString.make(writeStatus));
    BNumericWritable pt = new BNumericWritable();
    pt.setProxyExt(proxy);
    dev.getPoints().add(name, pt);
    return proxy;
  }
}
