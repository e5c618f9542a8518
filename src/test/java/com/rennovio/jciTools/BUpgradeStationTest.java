package com.rennovio.jciTools;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.baja.naming.BOrd;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BStation;
import javax.baja.ui.BDialog;
import javax.baja.ui.HyperlinkInfo;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.ui.BOptionDialog;
import com.tridium.ui.ShellManager;
import com.tridium.ui.UiEnv;
import com.tridium.ui.awt.AwtDialogPeer;

/**
 * Upgrading a local station through the platform stand-in: the station is started, its trim files
 * and backups go, it is saved and the upgrade log is written and shown. The station is chosen in a
 * modal dialog, so the test needs a display and skips headless; it presses OK with the first station:
 * xvfb-run -a mvn test -Dtest=BUpgradeStationTest -Djava.awt.headless=false
 */
public class BUpgradeStationTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  BOrd active;

  @Test public void upgradeTrimsSavesAndLogs() throws Exception
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    Class.forName("java.awt.event.MouseEvent");  // its class init can deadlock with the X toolkit thread when first done by a paint
    File home = tmp.getRoot(), dir = new File(home, "stations/demo");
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
    // presses OK once the test thread waits in the modal dialog
    Thread main = Thread.currentThread();
    new Thread(() -> {
      for (int i = 0; i < 300; i++, sleep())
        for (Window w : Window.getWindows())
          if (w instanceof AwtDialogPeer && w.isShowing() && java.util.Arrays.toString(main.getStackTrace()).contains("WaitDispatchSupport.enter"))
          {
            BOptionDialog d = (BOptionDialog)((ShellManager)((AwtDialogPeer)w).getComponent(0)).getShell();
            EventQueue.invokeLater(() -> d.close(BDialog.OK));
            return;
          }
    }).start();
    new BUpgradeStation(new LaunchWidgetsTest.Shell(UiEnv.get().makeFramePeer("upgrade")) {
      public void hyperlink(HyperlinkInfo info) { active = info.getOrd(); }
      public BOrd getActiveOrd() { return active; }
    }, "upgrade");
    station.stop();

    assertFalse(new File(dir, "Graphics/brengel.png").exists());
    assertFalse(new File(dir, "config_backup1.bog").exists());
    assertTrue(new String(Files.readAllBytes(new File(dir, "config.bog").toPath())).contains("demo"));
    assertTrue(new String(Files.readAllBytes(new File(dir, "upgradeLog.txt").toPath())).contains("DONE with Remote Upgrade of: demo at ip:localhost"));
    assertTrue(active.toString().endsWith("|file:^upgradeLog.txt"));
  }

  static void sleep() { try { Thread.sleep(100); } catch (InterruptedException e) { } }
}
