package com.rennovio.jciFxDriver.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import com.rennovio.jciFxDriver.appliance.BJciApplianceApp;
import com.tridium.fox.sys.BFoxSession;

import javax.baja.workbench.TestWbShell;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BStation;
import javax.baja.ui.tree.TreeNode;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BFolder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The appliance side bars show a root per fox session, its nodes read from the user's nav file. */
public class SideBarsTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  BStation station = new BStation();
  BFoxSession session;
  String oldStation;

  @After public void stop()
  {
    if (session != null) session.close();
    station.stop();
    if (oldStation == null) System.clearProperty("baja.station.home"); else System.setProperty("baja.station.home", oldStation);
  }

  @Test public void sideBarsLoadTheUsersNavFile() throws Exception
  {
    oldStation = System.setProperty("baja.station.home", tmp.getRoot().getPath());
    Files.write(new File(tmp.getRoot(), "OperatorNavFile.nav").toPath(), ("<nav version='1.0'><node name='Drivers' ord='station:|slot:/Drivers'>"
      + "<node name='N2' ord='station:|slot:/Drivers/N2'/></node><node name='Alarms' ord='station:|slot:/Services/AlarmService'/></nav>").getBytes());
    BUserService users = new BUserService();
    BUser op = new BUser();
    op.setPassword(BPassword.make("pw"));
    op.setNavFile(BOrd.make("file:^OperatorNavFile.nav"));
    users.add("op", op);
    station.getServices().add("UserService", users);
    station.add("fxApp", new BFolder());
    station.start();
    session = BFoxSession.make(BLocalHost.INSTANCE, 1911, false);
    session.setCredentials(new BUsernameAndPassword("op", "pw"));
    session.connect();

    TestWbShell shell = new TestWbShell("local:");
    BJciApplianceSideBar bar = new BJciApplianceSideBar();
    shell.setContent(bar);
    TreeNode root = bar.model.getRoot(0);
    assertEquals(2, root.getChildCount());
    assertEquals("Drivers", root.getChild(0).getText());
    assertEquals("N2", root.getChild(0).getChild(0).getText());

    BJciWebApplianceSideBar web = new BJciWebApplianceSideBar();
    shell.setContent(web);
    assertEquals("Alarms", web.model.getRoot(0).getChild(1).getText());
  }

  /** The app rewrites the nav files in the station; the side bar of a fox session reloads its root. */
  @Test public void sideBarReloadsWhenTheAppRewritesTheNavFiles() throws Exception
  {
    oldStation = System.setProperty("baja.station.home", tmp.getRoot().getPath());
    BUserService users = new BUserService();
    BUser op = new BUser();
    op.setPassword(BPassword.make("pw"));
    op.setNavFile(BOrd.make("file:^OperatorNavFile.nav"));
    users.add("op", op);
    station.getServices().add("UserService", users);
    BJciApplianceApp app = new BJciApplianceApp();
    station.add("fxApp", app);
    station.start();
    Files.write(new File(tmp.getRoot(), "OperatorNavFile.nav").toPath(), "<nav version='1.0'><node name='Old' ord='station:|slot:/'/></nav>".getBytes());
    session = BFoxSession.make(BLocalHost.INSTANCE, 1911, false);
    session.setCredentials(new BUsernameAndPassword("op", "pw"));
    session.connect();
    TestWbShell shell = new TestWbShell("local:");
    BJciApplianceSideBar bar = new BJciApplianceSideBar();
    shell.setContent(bar);
    bar.started();
    assertEquals("Old", bar.model.getRoot(0).getChild(0).getText());

    app.rebuildNavFile();
    bar.stopped();
    assertEquals("Root", bar.model.getRoot(0).getChild(0).getText());
  }
}
