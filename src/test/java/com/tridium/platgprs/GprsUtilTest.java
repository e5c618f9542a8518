package com.tridium.platgprs;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.baja.status.BStatus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.tridium.platform.daemon.BDaemonSession;

public class GprsUtilTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  static void write(File f, String s) throws Exception { f.getParentFile().mkdirs(); Files.write(f.toPath(), s.getBytes("UTF-8")); }

  /** gprs.xml and the runtime files through a daemon session: read, parsed, edited and written back. */
  @Test public void daemonConfigAndRuntime()
    throws Exception
  {
    File root = tmp.getRoot();
    write(new File(root, "niagara/daemon/gprs/gprs.xml"), "<gprs><modem enableGprsModem='true' cycleTime='30'/><provider apn='old' maxPppActiveTime='5'/></gprs>");
    write(new File(root, "dev/gprs/data"), "RSSI:-71 roam=T pppautocon=F ip=10.1.2.3 imsi=3101 imei=4901 sim=8901");
    write(new File(root, "dev/gprs/manager"), "link up");
    BDaemonSession daemon = new BDaemonSession(root);
    BGprsHostSettings s = new BGprsHostSettings();
    GprsUtil.loadConfigFromSession(s, daemon);
    GprsUtil.loadRuntimeFromSession(s.getRuntimeData(), daemon);
    assertTrue(s.getGprsModemEnabled());
    assertEquals(30, s.getCycleTime().getSeconds());
    // attributes the file lacks get the settings' own defaults
    assertEquals(5, s.getMaxScriptFailureTime().getMinutes());
    assertEquals(2, s.getSgAuth());
    assertEquals(5, s.getMaxPppActiveTime().getMinutes());
    BGprsRuntimeData r = s.getRuntimeData();
    assertEquals("-71.0 true false 10.1.2.3 8901", r.getRssi().getValueValue() + " " + r.getRoam().getValueValue() + " " + r.getOnDemandPppEnabled().getValueValue() + " " + r.getIp().getValueValue() + " " + r.getSim().getValueValue());
    assertEquals("link up", r.getManagerStatus());

    s.setAccessPointName("internet");
    GprsUtil.saveToSession(s, daemon);
    BGprsHostSettings back = new BGprsHostSettings();
    GprsUtil.loadConfigFromSession(back, daemon);
    assertEquals("internet", back.getAccessPointName());
    assertEquals(5, back.getMaxPppActiveTime().getMinutes());
  }

  /** The platform service (started past its QNX check): a missing gprs.xml leaves the settings alone, a save is what the next load reads, a poll without the modem's files faults the runtime data. */
  @Test public void platformServiceLoadsPollsAndSaves()
    throws Exception
  {
    String home = System.getProperty("baja.home");
    System.setProperty("baja.home", tmp.getRoot().getPath());
    try
    {
      new File(tmp.getRoot(), "daemon/gprs").mkdirs();
      BGprsPlatformService service = start();
      assertEquals("", service.getSettings().getAccessPointName());
      service.getSettings().setAccessPointName("apn.local");
      service.savePlatformServiceProperties();
      service.poll();
      assertEquals(BStatus.fault, service.getSettings().getRuntimeData().getStatus());
      assertEquals("apn.local", start().getSettings().getAccessPointName());
    }
    finally
    {
      if (home == null) System.clearProperty("baja.home"); else System.setProperty("baja.home", home);
    }
  }

  static BGprsPlatformService start()
    throws Exception
  {
    javax.baja.sys.BStation station = new javax.baja.sys.BStation();
    com.tridium.platform.BPlatformServiceContainer platform = new com.tridium.platform.BPlatformServiceContainer();
    station.getServices().add("PlatformServices", platform);
    BGprsPlatformService service = new BGprsPlatformService();
    platform.add("GprsPlatformService", service);
    station.start();
    // the container's QNX and GPRS card check refuses this host; what the container does after it:
    service.loadPlatformServiceProperties();
    service.serviceStarted();
    return service;
  }
}
