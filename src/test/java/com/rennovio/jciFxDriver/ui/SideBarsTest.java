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
import javax.baja.sys.TempStation;
import javax.baja.ui.tree.TreeNode;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BFolder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

/** The appliance side bars show a root per fox session, its nodes read from the user's nav file. */
public class SideBarsTest
{
  @Rule public TempStation tmp = new TempStation();
  BStation station = tmp.station;
  BFoxSession session;

  @After public void close() { if (session != null) session.close(); }

  /** The station's user service with the user op, whose nav file is OperatorNavFile.nav in the station home. */
  void addOperator()
  {
    BUserService users = new BUserService();
    BUser op = new BUser();
    op.setPassword(BPassword.make("pw"));
    op.setNavFile(BOrd.make("file:^OperatorNavFile.nav"));
    users.add("op", op);
    station.getServices().add("UserService", users);
  }

  /** A fox session to the station, signed in as op. */
  void connect() throws Exception
  {
    session = BFoxSession.make(BLocalHost.INSTANCE, 1911, false);
    session.setCredentials(new BUsernameAndPassword("op", "pw"));
    session.connect();
  }

  @Test public void sideBarsLoadTheUsersNavFile() throws Exception
  {
    Files.write(new File(tmp.getRoot(), "OperatorNavFile.nav").toPath(), ("<nav version='1.0'><node name='Drivers' ord='station:|slot:/Drivers'>"
      + "<node name='N2' ord='station:|slot:/Drivers/N2'/></node><node name='Alarms' ord='station:|slot:/Services/AlarmService'/></nav>").getBytes());
    addOperator();
    station.add("fxApp", new BFolder());
    station.start();
    connect();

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
    addOperator();
    BJciApplianceApp app = new BJciApplianceApp();
    station.add("fxApp", app);
    station.start();
    Files.write(new File(tmp.getRoot(), "OperatorNavFile.nav").toPath(), "<nav version='1.0'><node name='Old' ord='station:|slot:/'/></nav>".getBytes());
    connect();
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
