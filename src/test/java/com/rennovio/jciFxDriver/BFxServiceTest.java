package com.rennovio.jciFxDriver;

import static org.junit.Assert.*;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import javax.baja.driver.point.BTuningPolicy;
import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.security.BPassword;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.web.BWebService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.rennovio.jciSupport.BJciMakeTuningPolicies;
import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciN2ODevice;
import com.tridium.platform.BPlatformServiceContainer;
import com.tridium.platform.BSystemPlatformService;
import com.tridium.platform.qnx.BSystemPlatformServiceQnx;

/**
 * The FX service's start in a station: the refusing licence manager faults it at its brand
 * check, which ends the start; and the steps that follow the check.
 */
public class BFxServiceTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  BStation station = new BStation();
  BUserService users = new BUserService();
  BWebService web = new BWebService();
  BSystemPlatformServiceQnx qnx = new BSystemPlatformServiceQnx();
  BJciN2Network n2 = new BJciN2Network();
  String oldStation;

  @Before public void build() throws Exception
  {
    oldStation = System.setProperty("baja.station.home", tmp.getRoot().getPath());
    BUser admin = new BUser();
    admin.setPassword(BPassword.make("pw"));
    users.add("admin", admin);
    users.add("guest", new BUser());
    station.getServices().add("UserService", users);
    station.getServices().add("WebService", web);
    BPlatformServiceContainer platform = new BPlatformServiceContainer();
    platform.add("SystemPlatformService", qnx);
    station.getServices().add("PlatformServices", platform);
    station.getServices().add("FxService", new BFxService());
    n2.add("Ahu1", new BJciN2ODevice());
    station.getDrivers().add("N2", n2);
  }

  @After public void stop()
  {
    station.stop();
    if (oldStation == null) System.clearProperty("baja.station.home"); else System.setProperty("baja.station.home", oldStation);
  }

  @Test public void brandCheckFaultsTheServiceAndStopsItsStart() throws Exception
  {
    qnx.set(BSystemPlatformService.hostId, BString.make("Qnx-JACE403-0001"));
    station.start();

    BFxService fx = BFxService.getService();
    assertTrue(fx.getStatus().isFault());
    assertEquals("NOT Licensed to run Facility Explorer", fx.getFaultCause());
    assertFalse(BFxService.isFacExpBrand(station.getSlotPathOrd()));
    assertNull(users.getAdmin().getMixIn(BJciUserMixIn.TYPE));
    assertNull(station.get("MyServlet"));
    assertNull(web.get("logo"));
    assertEquals(10, qnx.getMinFreeDiskPercentage());
  }

  // The tests below drive the steps that follow the brand check in serviceStarted.

  @Test public void minFreeDiskChangesOnlyFrom10On403Hosts() throws Exception
  {
    station.start();
    BFxService fx = BFxService.getService();
    fx.updateMinDiskPct(2);
    assertEquals(10, qnx.getMinFreeDiskPercentage());
    qnx.set(BSystemPlatformService.hostId, BString.make("Qnx-JACE403-0001"));
    fx.updateMinDiskPct(2);
    assertEquals(2, qnx.getMinFreeDiskPercentage());
    qnx.setMinFreeDiskPercentage(15);
    fx.updateMinDiskPct(2);
    assertEquals(15, qnx.getMinFreeDiskPercentage());
  }

  @Test public void slavePolicyIsFoundByContentNotName() throws Exception
  {
    station.start();
    BFxService fx = BFxService.getService();
    BTuningPolicyMap policies = n2.getTuningPolicies();
    policies.rename(policies.getProperty("SlavePolicy"), "Renamed");
    assertEquals("Renamed", fx.findSlaveTuningPolicy(policies).getName());
    assertNull(fx.findSlaveTuningPolicy(new BTuningPolicyMap()));
  }

  @Test public void deletedSlavePolicyIsPutBackUnderTheNetworksName() throws Exception
  {
    station.start();
    BTuningPolicyMap policies = n2.getTuningPolicies();
    policies.remove("SlavePolicy");
    // serviceStarted's step for an N2 network that has no slave policy
    policies.add(BFxService.lex.getText("N2TuningPolicyName.Slave"), (BTuningPolicy)BJciMakeTuningPolicies.makePolicy(5));
    assertEquals("SlavePolicy", BFxService.getService().findSlaveTuningPolicy(policies).getName());
  }

  @Test public void myServletAnswersItsGetThroughTheWebService() throws Exception
  {
    int port;
    try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
    web.setHttpPort(port);
    // The servlet as serviceStarted adds it past its brand check.
    station.add("MyServlet", new BMyServlet());
    station.start();
    // The web service's licence check refused it above; from here the test starts it as the
    // licensed service starts.
    web.serviceStarted();
    try
    {
      for (int i = 0; i < 50 && (web.fw(9900, null, null, null, null) == null
        || !((com.tridium.httpd.Httpd)web.fw(9900, null, null, null, null)).isServing()); i++) Thread.sleep(100);
      answersGet(port);
    }
    finally
    {
      web.serviceStopped();
    }
  }

  void answersGet(int port) throws Exception
  {
    HttpURLConnection login = (HttpURLConnection)new URL("http://127.0.0.1:" + port + "/login").openConnection();
    login.setInstanceFollowRedirects(false);
    login.setDoOutput(true);
    login.getOutputStream().write("username=admin&password=pw".getBytes());
    String cookie = login.getHeaderField("Set-Cookie").split(";")[0];
    HttpURLConnection get = (HttpURLConnection)new URL("http://127.0.0.1:" + port + "/MyServlet").openConnection();
    get.setRequestProperty("Cookie", cookie);
    assertEquals(200, get.getResponseCode());
    String os = System.getProperty("os.name");
    assertEquals(qnx.getModel() + " " + os + " " + os.toLowerCase() + "-" + System.getProperty("os.arch"),
      new String(get.getInputStream().readAllBytes()).trim());
  }
}
