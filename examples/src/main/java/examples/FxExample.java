package examples;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmService;
import javax.baja.backup.BBackupService;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.category.BCategory;
import javax.baja.category.BCategoryService;
import javax.baja.driver.point.BTuningPolicy;
import javax.baja.email.BEmailService;
import javax.baja.security.BPassword;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BStation;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BFolder;
import javax.baja.util.BTypeSpec;
import javax.baja.web.BWebProfileConfig;
import javax.baja.web.BWebService;

import com.rennovio.jciFxDriver.BFxService;
import com.rennovio.jciFxDriver.BMyServlet;
import com.rennovio.jciFxDriver.BJciUserMixIn;
import com.rennovio.jciFxDriver.appliance.BJciApplianceApp;
import com.rennovio.jciFxDriver.appliance.BJciPointGroupFolder;
import com.rennovio.jciSpaces.BJciSpaceRoot;
import com.tridium.alarm.BConsoleRecipient;
import com.tridium.email.alarm.BEmailRecipient;
import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciN2ODevice;
import com.tridium.platform.BPlatformServiceContainer;
import com.tridium.platform.qnx.BSystemPlatformServiceQnx;

/**
 * Runs 012_jciFxDriver in a station: the FX service in Services and the appliance app at fxApp,
 * with users, alarm classes, a space root, a point group, an N2 network with a controller and a
 * BACnet network.
 *
 *   java examples.FxExample [stationHome] [httpPort]
 *
 * Starts the station (stationHome defaults to a new temporary directory, httpPort to a free
 * port) and prints how the FX service's brand check ended its start, what the appliance app's
 * start linked and made, the nav files it wrote, and the line MyServlet answers a GET with
 * through the web service.
 */
public class FxExample
{
  public static void main(String[] args)
    throws Exception
  {
    File home = args.length > 0 ? new File(args[0]) : Files.createTempDirectory("fxStation").toFile();
    home.mkdirs();
    System.setProperty("baja.station.home", home.getPath());
    int port = args.length > 1 ? Integer.parseInt(args[1]) : freePort();

    BStation station = new BStation();
    BUserService users = new BUserService();
    BUser admin = webUser();
    admin.setPassword(BPassword.make("admin"));
    users.add("admin", admin);
    users.add("guest", new BUser());
    BFolder userTypes = new BFolder();
    userTypes.add("Operator", webUser());
    userTypes.add("Tenant", webUser());
    users.add("userTypes", userTypes);
    station.getServices().add("UserService", users);
    BAlarmService alarm = new BAlarmService();
    alarm.add("defaultAlarmClass", new BAlarmClass());
    alarm.add("JCAlarmClass", new BAlarmClass());
    alarm.add("AlarmConsole", new BConsoleRecipient());
    station.getServices().add("AlarmService", alarm);
    BEmailService email = new BEmailService();
    email.add("EmailRecipient", new BEmailRecipient());
    station.getServices().add("EmailService", email);
    BCategoryService categories = new BCategoryService();
    BCategory nav = new BCategory();
    nav.setIndex(6);
    categories.add("navMedia", nav);
    station.getServices().add("CategoryService", categories);
    station.getServices().add("BackupService", new BBackupService());
    BWebService web = new BWebService();
    web.setHttpPort(port);
    station.getServices().add("WebService", web);
    BPlatformServiceContainer platform = new BPlatformServiceContainer();
    platform.add("SystemPlatformService", new BSystemPlatformServiceQnx());
    station.getServices().add("PlatformServices", platform);
    station.getServices().add("FxService", new BFxService());
    BJciN2Network n2 = new BJciN2Network();
    n2.add("Ahu1", new BJciN2ODevice());
    station.getDrivers().add("N2", n2);
    BBacnetNetwork bacnet = new BBacnetNetwork();
    station.getDrivers().add("BacnetNetwork", bacnet);
    BJciApplianceApp app = new BJciApplianceApp();
    app.add("spaceRoot", new BJciSpaceRoot("Site"));
    app.getPointGroupHome().add("Floor1", new BJciPointGroupFolder());
    station.add("fxApp", app);
    station.start();

    // The licence manager refuses the FX brand: the FX service faults and its start ends there.
    BFxService fx = BFxService.getService();
    System.out.println("FxService  status " + fx.getStatus() + ", " + fx.getFaultCause() + ", brand " + BFxService.isFacExpBrand(null)
      + "; after the check: user mix-in " + (admin.getMixIn(BJciUserMixIn.TYPE) != null) + ", MyServlet " + (station.get("MyServlet") != null)
      + ", web logo " + web.get("logo"));
    print("N2 policies     ", n2.getTuningPolicies().getPolicies());
    print("BACnet policies ", bacnet.getTuningPolicies().getPolicies());
    System.out.println("web        login template " + web.getLoginTemplate());

    BUser[] types = userTypes.getChildren(BUser.class);
    for (int i = 0; i < types.length; i++)
      System.out.println("user       " + types[i].getName() + " super " + types[i].getPermissions().isSuperUser()
        + " navFile " + types[i].getNavFile() + " profile " + ((BWebProfileConfig)types[i].getMixIn(BWebProfileConfig.TYPE)).getTypeSpec());
    print("console   ", (BComponent)alarm.get("AlarmConsole"));
    print("email     ", (BComponent)email.get("EmailRecipient"));
    System.out.println("categories userService " + users.getCategoryMask() + ", category 6 " + nav.getCategoryMask());

    String[] files = home.list();
    java.util.Arrays.sort(files);
    for (int i = 0; i < files.length; i++)
      if (files[i].endsWith(".nav")) System.out.println("nav file   " + files[i] + " " + new File(home, files[i]).length() + " bytes");
    System.out.println("Properties/NavFileList.txt:\n" + new String(Files.readAllBytes(new File(home, "Properties/NavFileList.txt").toPath())));
    System.out.println("NavFile.nav:\n" + new String(Files.readAllBytes(new File(home, "NavFile.nav").toPath())));

    // The web service's licence check refused it above. From here the example starts it as the
    // licensed service starts, adds MyServlet as the FX service does past its brand check, signs
    // in as admin and asks MyServlet.
    web.serviceStarted();
    station.add("MyServlet", new BMyServlet());
    HttpURLConnection login = (HttpURLConnection)new URL("http://127.0.0.1:" + port + "/login").openConnection();
    login.setInstanceFollowRedirects(false);
    login.setDoOutput(true);
    login.getOutputStream().write("username=admin&password=admin".getBytes());
    HttpURLConnection get = (HttpURLConnection)new URL("http://127.0.0.1:" + port + "/MyServlet").openConnection();
    get.setRequestProperty("Cookie", login.getHeaderField("Set-Cookie").split(";")[0]);
    System.out.println("GET /MyServlet " + get.getResponseCode() + ": " + new String(get.getInputStream().readAllBytes()).trim());
    web.serviceStopped();
    station.stop();
  }

  /** A user as the web service leaves it: with the default web profile. */
  static BUser webUser()
  {
    BUser user = new BUser();
    BWebProfileConfig cfg = new BWebProfileConfig();
    cfg.setTypeSpec(BTypeSpec.make("workbench:DefaultWbWebProfile"));
    user.add("WebProfileConfig", cfg);
    return user;
  }

  static void print(String label, BTuningPolicy[] policies)
  {
    String s = "";
    for (int i = 0; i < policies.length; i++) s += " " + policies[i].getName();
    System.out.println(label + s);
  }

  static void print(String label, BComponent target)
  {
    BLink[] links = target.getLinks();
    for (int i = 0; i < links.length; i++)
      System.out.println(label + " <- " + links[i].getSourceComponent().getName() + "." + links[i].getSourceSlotName());
  }

  static int freePort() throws Exception
  {
    try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
  }
}
