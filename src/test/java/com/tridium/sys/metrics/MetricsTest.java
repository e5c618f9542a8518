package com.tridium.sys.metrics;

import static org.junit.Assert.*;

import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.point.BProxyExt;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.schedule.BCompositeSchedule;
import javax.baja.spy.Spy;
import javax.baja.spy.SpyWriter;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BStation;
import javax.baja.sys.Context;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;
import javax.baja.util.BTypeSpec;

import org.junit.After;
import org.junit.Test;

import com.tridium.sys.resource.ResourceReport;

public class MetricsTest
{
  private static BStation station()
  {
    BStation station = new BStation();
    BDeviceNetwork net = new BDeviceNetwork() { public Type getDeviceType() { return null; } public Type getDeviceFolderType() { return null; } };
    BDevice dev = new BDevice() { public Type getNetworkType() { return null; } public void doPing() {} };
    for (String name : new String[] { "sat", "fan" })
      dev.add(name, new BProxyExt() {
        public Type getDeviceExtType() { return null; }
        public boolean write(Context cx) { return false; }
        public void readSubscribed(Context cx) {}
        public void readUnsubscribed(Context cx) {} });
    net.add("vav1", dev);
    station.getDrivers().add("N2", net);
    BComponent logic = new BFolder();
    logic.add("occupied", new BCompositeSchedule());
    logic.add("link", new BLink(dev, BDevice.status, BDevice.status));
    station.add("Logic", logic);
    BHistoryService histories = new BHistoryService();
    station.getServices().add("HistoryService", histories);
    histories.getDatabase().makeHistory(BHistoryId.make("station", "AHU1_SpaceTemp"));
    histories.getDatabase().makeHistory(BHistoryId.make("station", "AHU1_Fan"));
    return station;
  }

  private static String spyPage() throws Exception
  {
    StringWriter html = new StringWriter();
    SpyWriter out = new SpyWriter(html);
    Spy.ROOT.find("metrics").write(out);
    out.flush();
    return html.toString();
  }

  private static String row(String name, int used)
  {
    return ">" + name + "</td><td align='right' nowrap='true'>none</td><td align='right' nowrap='true'>" + used + "</td>";
  }

  @Test public void recountCountsTheStationTree() throws Exception
  {
    BStation station = station();
    station.start();
    // Recount.run() stops at once because no capacity licence is held (the refusing licence
    // manager); this drives the count that follows that check.
    Metrics.Recount recount = new Metrics.Recount();
    String[][] types = { { "NETWORK_TYPE", "driver:DeviceNetwork" }, { "DEVICE_TYPE", "driver:Device" },
      { "POINT_TYPE", "driver:ProxyExt" }, { "SCHEDULE_TYPE", "schedule:CompositeSchedule" } };
    for (String[] t : types) field(t[0]).set(null, BTypeSpec.make(t[1]).getResolvedType());
    field("globalBucket").set(recount, new GlobalGroup());
    field("root").set(recount, station);
    Method count = Metrics.Recount.class.getDeclaredMethod("count");
    count.setAccessible(true);
    count.invoke(recount);

    String page = spyPage();
    assertTrue(page, page.contains(row("Networks", 1)));
    assertTrue(page, page.contains(row("Devices", 1)));
    assertTrue(page, page.contains(row("Points", 2)));
    assertTrue(page, page.contains(row("Links", 1)));
    assertTrue(page, page.contains(row("Schedules", 1)));
    assertTrue(page, page.contains(row("Histories", 2)));
  }

  /** The spy root's metrics page, as a station starts: the refusing licence manager holds no capacity licence, so its networks, devices and proxies are neither counted nor faulted. */
  @Test public void stationStartCountsNothingWithoutCapacityLicence() throws Exception
  {
    String before = spyPage();
    BStation station = station();
    station.start();
    assertEquals(before, spyPage());
    assertEquals(BStatus.ok, ((BDeviceNetwork)station.getDrivers().get("N2")).getStatus());
  }

  @Test public void refusedCapacityLicenceLimitsNothing()
  {
    assertFalse(Metrics.isUsingCapacityLicensing());
    assertNull(Metrics.incrementNetwork(new BFolder()));
    assertTrue(Metrics.incrementLink());
    assertTrue(Metrics.incrementSchedule());
    ResourceReport report = new ResourceReport();
    Metrics.writeToResourceReport(report);
    assertNull(report.get("globalCapacity.networks"));
  }

  private static Field field(String name) throws Exception
  {
    Field f = Metrics.Recount.class.getDeclaredField(name);
    f.setAccessible(true);
    return f;
  }

  @After public void stopStation()
  {
    if (javax.baja.sys.Sys.getStation() != null) javax.baja.sys.Sys.getStation().stop();
  }
}
