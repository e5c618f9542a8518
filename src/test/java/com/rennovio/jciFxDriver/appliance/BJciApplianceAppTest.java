package com.rennovio.jciFxDriver.appliance;

import static org.junit.Assert.*;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmService;
import javax.baja.category.BCategory;
import javax.baja.category.BCategoryService;
import javax.baja.control.BNumericWritable;
import javax.baja.email.BEmailService;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BStation;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BFolder;
import javax.baja.util.BNameMap;
import javax.baja.util.BTypeSpec;
import javax.baja.web.BWebProfileConfig;
import javax.baja.workbench.BWbProfile;
import javax.baja.web.BWebService;
import javax.baja.xml.XWriter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.rennovio.jciFxDriver.BFxService;
import com.rennovio.jciFxDriver.BJciDeviceMixIn;
import com.rennovio.jciFxDriver.hx.BJciLoginTemplate;
import com.rennovio.jciFxDriver.ui.BJciWebApplianceSideBar;
import com.rennovio.jciSpaces.BJciEquipmentRoot;
import com.rennovio.jciSpaces.BJciSpaceRoot;
import com.tridium.alarm.BConsoleRecipient;
import com.tridium.email.alarm.BEmailRecipient;
import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciN2ODevice;
import com.tridium.modbusAsync.BModbusAsyncDevice;
import com.tridium.modbusAsync.BModbusAsyncNetwork;
import com.tridium.workbench.shell.WindowlessWbShell;

/**
 * The appliance app at fxApp: its start links the alarm classes, makes the HxAdmin user and
 * assigns the web profiles; it writes the nav files.
 */
public class BJciApplianceAppTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  BStation station = new BStation();
  BJciApplianceApp app = new BJciApplianceApp();
  String oldStation;

  @Before public void home()
  {
    oldStation = System.setProperty("baja.station.home", tmp.getRoot().getPath());
  }

  @After public void stop()
  {
    station.stop();
    if (oldStation == null) System.clearProperty("baja.station.home"); else System.setProperty("baja.station.home", oldStation);
  }

  @Test public void startedLinksAlarmsMakesHxAdminAndAssignsProfiles() throws Exception
  {
    BUserService users = new BUserService();
    users.add("admin", webUser("workbench:DefaultWbWebProfile"));
    users.add("guest", new BUser());
    BFolder userTypes = new BFolder();
    userTypes.add("Operator", webUser("workbench:DefaultWbWebProfile"));
    userTypes.add("Custom", webUser("other:Profile"));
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
    BWebService web = new BWebService();
    station.getServices().add("WebService", web);
    BCategoryService categories = new BCategoryService();
    BCategory nav = new BCategory();
    nav.setIndex(6);
    categories.add("navMedia", nav);
    station.getServices().add("CategoryService", categories);
    station.add("fxApp", app);
    station.start();

    assertEquals("defaultAlarmClass.alarm JCAlarmClass.alarm", sources(alarm.get("AlarmConsole")));
    assertEquals("JCAlarmClass.alarm", sources(email.get("EmailRecipient")));
    BUser hx = (BUser)userTypes.get("HxAdmin");
    assertTrue(hx.getPermissions().isSuperUser());
    assertEquals("file:^HxNavFile.nav", hx.getNavFile().toString());
    assertEquals("jciFxDriver:JciHandheldHxProfile", profile(hx));
    assertEquals("jciFxDriver:JciWebApplianceProfile", profile((BUser)userTypes.get("Operator")));
    assertEquals("other:Profile", profile((BUser)userTypes.get("Custom")));
    assertEquals("jciFxDriver:JciLoginTemplate", web.getLoginTemplate().toString());
    // the registered types: the login template, and the web workbench of the Operator opens the web side bar
    assertEquals(BJciLoginTemplate.TYPE, web.getLoginTemplate().getResolvedType());
    BWbProfile wb = new WindowlessWbShell(BTypeSpec.make(profile((BUser)userTypes.get("Operator"))).getResolvedType()).getProfile();
    assertTrue(wb.getDefaultSideBars()[0] instanceof BJciWebApplianceSideBar);
    assertEquals("Facility Explorer", ((BNameMap)station.get("displayNames")).get("fxApp").getFormat());
    assertEquals("8", users.getCategoryMask().encodeToString());
    assertEquals("4", app.getCustomControl().getCategoryMask().encodeToString());
    assertEquals("20", nav.getCategoryMask().encodeToString());
  }

  @Test public void navFilesForEachUserType() throws Exception
  {
    BUserService users = new BUserService();
    BUser admin = new BUser();
    admin.setNavFile(BOrd.make("file:^NavFile.nav"));
    users.add("admin", admin);
    users.add("guest", new BUser());
    station.getServices().add("UserService", users);
    station.getServices().add("AlarmService", new BAlarmService());
    app.getPointGroupHome().add("Floor1", new BJciPointGroupFolder());
    app.add("spaceRoot", new BJciSpaceRoot());
    app.add("equipmentRoot", new BJciEquipmentRoot());
    station.add("fxApp", app);
    station.start();

    String nav = read("NavFile.nav");
    // The licence manager refuses the driver features: the device networks node stays empty.
    assertTrue(nav.contains("ord='station:|slot:/Drivers' icon='module://icons/x16/objectFolder.png'>\n</node>"));
    assertTrue(nav.contains("ord='station:|slot:/fxApp/pointGroupHome/Floor1'"));
    assertTrue(nav.contains("ord='station:|slot:/fxApp/spaceRoot'"));
    assertTrue(nav.contains("ord='station:|slot:/fxApp/equipmentRoot'"));
    assertTrue(nav.contains("ord='station:|slot:/Services/AlarmService|view:alarm:AlarmExtManager'"));
    assertTrue(read("OperatorNavFile.nav").contains("view:jciFxDriverAppliance:JciApplianceUserManager"));
    assertFalse(read("MaintenanceNavFile.nav").contains("JciApplianceUserManager"));
    assertFalse(read("TenantNavFile.nav").contains("AlarmConsole"));
    DocumentBuilder xml = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    for (String f : new String[] { "NavFile.nav", "OperatorNavFile.nav", "MaintenanceNavFile.nav", "TenantNavFile.nav" })
      xml.parse(new File(tmp.getRoot(), f));
    assertEquals("admin=file:^NavFile.nav\nguest=null\n", read("Properties/NavFileList.txt"));
  }

  @Test public void hxNavFiles() throws Exception
  {
    app.rebuildHxNavFile("Hx");
    assertTrue(read("HxNavFile.nav").contains("<node name='Root' ord='station:|slot:/fxApp|view:HxHome'"));
    assertTrue(read("HxLargeNavFile.nav").contains("<node name='Root' ord='station:|slot:/fxApp|view:AdminHome'"));
  }

  @Test public void driverTreesBehindTheLicenceCheck() throws Exception
  {
    BJciN2ODevice dev = new BJciN2ODevice();
    dev.getPoints().add("ZoneTemp", new BNumericWritable());
    dev.add("JciDeviceMixIn", new BJciDeviceMixIn());
    BJciN2Network n2 = new BJciN2Network();
    n2.add("Ahu1", dev);
    n2.add("Vav1", new BJciN2ODevice());
    station.getDrivers().add("N2", n2);
    BModbusAsyncNetwork modbus = new BModbusAsyncNetwork();
    modbus.add("Meter1", new BModbusAsyncDevice());
    station.getDrivers().add("Modbus", modbus);
    station.start();
    // networks are services: the nav file and the FX service's slave-policy step find them
    assertArrayEquals(new BComponent[] { n2 }, BFxService.getAllN2Equipment());

    // The licence manager refuses every driver feature, so the network sections stay empty.
    ByteArrayOutputStream refused = new ByteArrayOutputStream();
    XWriter r = new XWriter(refused);
    app.writeFXTree(r, n2, 2);
    app.writeModbusTree(r, n2, 2, BJciApplianceApp.MODBUS_TCP_CLIENT_CONFIG);
    r.flush();
    assertEquals(0, refused.size());

    // What the licensed sections write next for the networks found: their nav trees, less points and mix-ins.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    XWriter w = new XWriter(out);
    for (BComponent net : BJciApplianceApp.getAllN2Equipment()) app.writeTree(w, net, 2);
    for (BComponent net : BJciApplianceApp.getAllModbusAsyncEquipment()) app.writeTree(w, net, 2);
    w.flush();
    String tree = out.toString();
    assertTrue(tree.contains("ord='station:|slot:/Drivers/N2/Ahu1'"));
    assertTrue(tree.contains("ord='station:|slot:/Drivers/N2/Vav1/points|view:jcin2:JciN2PointManager'"));
    assertTrue(tree.contains("ord='station:|slot:/Drivers/Modbus/Meter1'"));
    assertFalse(tree.contains("ZoneTemp"));
    assertFalse(tree.contains("JciDeviceMixIn"));
    assertEquals(tree.split("<node", -1).length, tree.split("</node>", -1).length);
  }

  static BUser webUser(String profile)
  {
    BUser user = new BUser();
    BWebProfileConfig cfg = new BWebProfileConfig();
    cfg.setTypeSpec(BTypeSpec.make(profile));
    user.add("WebProfileConfig", cfg);
    return user;
  }

  static String profile(BUser user)
  {
    return ((BWebProfileConfig)user.getMixIn(BWebProfileConfig.TYPE)).getTypeSpec().toString();
  }

  static String sources(Object recipient)
  {
    String s = "";
    BLink[] links = ((javax.baja.sys.BComponent)recipient).getLinks();
    for (int i = 0; i < links.length; i++)
      s += (i > 0 ? " " : "") + links[i].getSourceComponent().getName() + "." + links[i].getSourceSlotName();
    return s;
  }

  String read(String name) throws Exception
  {
    return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()));
  }
}
