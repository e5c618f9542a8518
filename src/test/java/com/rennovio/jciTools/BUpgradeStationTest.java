package com.rennovio.jciTools;

import static org.junit.Assert.*;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;

import javax.baja.workbench.TestWbShell;
import javax.baja.naming.BOrd;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BStation;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.HyperlinkInfo;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.ui.BOptionDialog;
import com.tridium.ui.UiEnv;
import com.tridium.ui.awt.ModalAnswer;
import com.tridium.workbench.ord.BHostOrdFE;

/**
 * Upgrading a local station, or the first station of a host's platform, through the platform
 * stand-in: the station is started, its trim files and backups go, it is saved and the upgrade log
 * is written and shown. The station (or host) is chosen in a modal dialog, so the test needs a
 * display and skips headless; it presses OK with the first station (or this machine typed in):
 * xvfb-run -a mvn test -Dtest=BUpgradeStationTest -Djava.awt.headless=false
 */
public class BUpgradeStationTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  BOrd active;
  File dir;

  /** Station "demo" running with trim files and a backup; a thread types the host and presses OK in the next modal dialog. */
  BStation startAndPressOk() throws Exception
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    File home = tmp.getRoot();
    dir = new File(home, "stations/demo");
    new File(dir, "Graphics").mkdirs();
    new File(home, "stations/empty").mkdirs();
    for (String f : new String[] { "config.bog", "NavFile.nav", "config_backup1.bog", "Graphics/brengel.png" }) Files.write(new File(dir, f).toPath(), "x".getBytes());
    System.setProperty("baja.home", home.getPath());
    System.setProperty("baja.station.home", dir.getPath());
    com.tridium.sys.Nre.stationHome = dir;
    BStation station = new BStation();
    station.setStationName("demo");
    station.start();
    // the user signed in to the station's fox session, as the workbench's connect dialog does
    ((BFoxSession)BOrd.make("ip:localhost|fox:").get()).setCredentials(new BUsernameAndPassword("admin", "pw"));
    ModalAnswer.<BOptionDialog>next(d -> { typeHost(d); d.close(BDialog.OK); });
    return station;
  }

  TestWbShell shell() throws Exception
  {
    return new TestWbShell(UiEnv.get().makeFramePeer("upgrade"), "local:|station:|slot:/") {
      public void hyperlink(HyperlinkInfo info) { active = info.getOrd(); }
      public BOrd getActiveOrd() { return active; }
    };
  }

  /** Types this machine into the dialog's host field, if it has one. */
  static void typeHost(BWidget w)
  {
    if (w instanceof BHostOrdFE) ((BHostOrdFE)w).loadValue(BOrd.make("ip:127.0.0.1"));
    for (BWidget k : w.getChildWidgets()) typeHost(k);
  }

  void assertUpgraded()
    throws Exception
  {
    assertFalse(new File(dir, "Graphics/brengel.png").exists());
    assertFalse(new File(dir, "config_backup1.bog").exists());
    assertTrue(new String(Files.readAllBytes(new File(dir, "config.bog").toPath())).contains("demo"));
    assertTrue(new String(Files.readAllBytes(new File(dir, "upgradeLog.txt").toPath())).contains("DONE with Remote Upgrade of: demo at ip:localhost"));
    assertTrue(active.toString().endsWith("|file:^upgradeLog.txt"));
  }

  @Test public void upgradeTrimsSavesAndLogs() throws Exception
  {
    BStation station = startAndPressOk();
    new BUpgradeStation(shell(), "upgrade");
    station.stop();
    assertUpgraded();
  }

  /** The same against the platform of the host typed in the dialog, which upgrades its first station. */
  @Test public void remoteUpgradeTrimsSavesAndLogs() throws Exception
  {
    BStation station = startAndPressOk();
    new BUpgradeRemoteStation(shell(), "upgrade");
    station.stop();
    assertUpgraded();
  }
}
