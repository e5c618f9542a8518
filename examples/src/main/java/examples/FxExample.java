package examples;

import java.io.File;
import java.nio.file.Files;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmService;
import javax.baja.backup.BBackupService;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.category.BCategory;
import javax.baja.category.BCategoryService;
import javax.baja.driver.point.BTuningPolicy;
import javax.baja.email.BEmailService;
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
import com.rennovio.jciFxDriver.BJciDeviceMixIn;
import com.rennovio.jciFxDriver.BJciUserMixIn;
import com.rennovio.jciFxDriver.appliance.BJciApplianceApp;
import com.tridium.alarm.BConsoleRecipient;
import com.tridium.email.alarm.BEmailRecipient;
import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciN2ODevice;
import com.tridium.platform.BPlatformServiceContainer;
import com.tridium.platform.qnx.BSystemPlatformServiceQnx;

/**
 * Runs 012_jciFxDriver in a station: the FX service in Services and the appliance app at fxApp,
 * with users, alarm classes, an N2 network with a controller and a BACnet network.
 *
 *   java examples.FxExample [stationHome]
 *
 * Starts the station (stationHome defaults to a new temporary directory) and prints what the FX
 * service set up, what the appliance app's start linked and created, and the nav files it wrote.
 */
public class FxExample
{
  public static void main(String[] args)
    throws Exception
  {
    File home = args.length > 0 ? new File(args[0]) : Files.createTempDirectory("fxStation").toFile();
    home.mkdirs();
    System.setProperty("baja.station.home", home.getPath());

    BStation station = new BStation();
    BUserService users = new BUserService();
    users.add("admin", new BUser());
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
    web.setHttpPort(0);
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
    station.add("fxApp", new BJciApplianceApp());
    station.start();

    BFxService fx = BFxService.getService();
    System.out.println("FxService  status " + fx.getStatus() + ", " + fx.getFaultCause());
    System.out.println("brand      " + BFxService.isFacExpBrand(null));
    System.out.println("MyServlet  " + station.get("MyServlet"));
    System.out.println("mixins     admin " + (users.getAdmin().getMixIn(BJciUserMixIn.TYPE) != null)
      + ", Ahu1 " + (n2.get("Ahu1").asComponent().getMixIn(BJciDeviceMixIn.TYPE) != null));
    BTuningPolicy[] n2Policies = n2.getTuningPolicies().getPolicies();
    for (int i = 0; i < n2Policies.length; i++) System.out.println("N2 policy  " + n2Policies[i].getName());
    BTuningPolicy[] bacnetPolicies = bacnet.getTuningPolicies().getPolicies();
    for (int i = 0; i < bacnetPolicies.length; i++) System.out.println("BACnet policy " + bacnetPolicies[i].getName());

    BUser[] types = userTypes.getChildren(BUser.class);
    for (int i = 0; i < types.length; i++)
    {
      BWebProfileConfig cfg = (BWebProfileConfig)types[i].getMixIn(BWebProfileConfig.TYPE);
      System.out.println("user       " + types[i].getName() + " super " + types[i].getPermissions().isSuperUser()
        + " navFile " + types[i].getNavFile() + " profile " + (cfg == null ? null : cfg.getTypeSpec()));
    }
    print("links      console", (BComponent)alarm.get("AlarmConsole"));
    print("links      email", (BComponent)email.get("EmailRecipient"));
    System.out.println("category 6 " + nav.getCategoryMask());
    System.out.println("web        logo " + web.get("logo") + ", login template " + web.getLoginTemplate());
    System.out.println("min disk   " + ((BSystemPlatformServiceQnx)platform.get("SystemPlatformService")).getMinFreeDiskPercentage());

    String[] files = home.list();
    java.util.Arrays.sort(files);
    for (int i = 0; i < files.length; i++)
      if (new File(home, files[i]).isFile())
        System.out.println("nav file   " + files[i] + " " + new File(home, files[i]).length() + " bytes");
    File list = new File(home, "Properties/NavFileList.txt");
    System.out.println("NavFileList.txt:\n" + (list.exists() ? new String(Files.readAllBytes(list.toPath())) : "(none)"));
    File main = new File(home, "NavFile.nav");
    if (main.exists()) System.out.println("NavFile.nav:\n" + new String(Files.readAllBytes(main.toPath())));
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

  static void print(String label, BComponent target)
  {
    BLink[] links = target.getLinks();
    for (int i = 0; i < links.length; i++)
      System.out.println(label + " <- " + links[i].getSourceComponent().getName() + "." + links[i].getSourceSlotName());
  }
}
