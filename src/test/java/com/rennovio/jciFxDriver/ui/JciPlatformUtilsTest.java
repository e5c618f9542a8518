package com.rennovio.jciFxDriver.ui;

import static org.junit.Assert.*;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.baja.workbench.TestWbShell;
import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.platform.BStationStatus;
import javax.baja.platform.InstallOperation;
import javax.baja.platform.PlatformDaemon;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.Context;
import javax.baja.sys.TempHome;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;

import com.tridium.ui.BOptionDialog;
import com.tridium.ui.UiEnv;
import com.tridium.ui.awt.ModalAnswer;
import com.tridium.workbench.ord.BHostOrdFE;

/**
 * The platform tasks against the daemon stand-in (this machine's stations under the baja home):
 * the steps of installing a local station (each operation's work, run without its wait dialog)
 * and installing a .dist file.
 */
public class JciPlatformUtilsTest
{
  @Rule public TempHome tmp = new TempHome("baja.home");

  void station(String name) throws Exception
  {
    new File(tmp.getRoot(), "stations/" + name).mkdirs();
    Files.write(new File(tmp.getRoot(), "stations/" + name + "/config.bog").toPath(), name.getBytes());
  }

  @Test public void installSiteStepsAndDistFile() throws Exception
  {
    station("aOld");
    station("site1");
    JciPlatformUtils utils = new JciPlatformUtils(new TestWbShell("local:"));
    utils.plat = PlatformDaemon.make(BLocalHost.INSTANCE, JciPlatformUtils.defaultPlatPort, new BUsernameAndPassword("admin", "pw"));
    JciPlatformUtils.LocalStation[] local = utils.getLocalStations();
    assertEquals(2, local.length);

    BDirectory backup = BFileSystem.INSTANCE.makeDir(new FilePath("!backups/aOld_1"));
    utils.new BackupStation(utils.plat.getStationManager().getStation("aOld"), backup).doRun();
    utils.new DeleteStation(utils.plat.getStationManager().getStation("aOld")).doRun();
    utils.new CreateStation(local[1].dir, local[1].name).doRun();
    utils.new StartStation("site1").doRun();
    assertTrue(new File(tmp.getRoot(), "backups/aOld_1/config.bog").exists());
    assertEquals(1, utils.plat.getStationManager().getAllStations().length);
    assertEquals(BStationStatus.running, utils.plat.getStationManager().getStation("site1").getStatus());

    File dist = tmp.newFile("site2.dist");
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(dist)))
    {
      zip.putNextEntry(new ZipEntry("stations/site2/config.bog"));
      zip.write("site2".getBytes());
    }
    InstallOperation op = InstallOperation.make();
    op.installDistribution(BFileSystem.INSTANCE.findFile(BFileSystem.INSTANCE.localFileToPath(dist)));
    utils.new InstallDistFile(op).doRun();
    assertTrue(utils.plat.getStationManager().getStation("site2").canStart());
  }

  /** An operation that ends before its "Please Wait" dialog is open still closes the dialog (modal: a close before the open is lost). */
  @Test(timeout = 10000) public void closesTheWaitDialogOpenedAfterTheWork() throws Exception
  {
    JciPlatformUtils.PlatformOperation op = new JciPlatformUtils(new TestWbShell("local:")).new PlatformOperation()
    {
      void doRun() {}
      String description() { return "instant"; }
    };
    op.dialog = new BDialog()
    {
      boolean shown;
      public synchronized void open() { shown = true; while (shown) try { wait(); } catch (InterruptedException e) {} }
      public synchronized void close() { shown = false; notifyAll(); }
    };
    op.start();
    Thread.sleep(100);   // the work is done before execute() gets to open the dialog
    op.dialog.open();
    op.opened = true;
    op.join();
  }

  /** Types this machine, the user and password "admin" and the .dist file into the install dialog. */
  static void fill(BWidget w, String dist)
  {
    if (w instanceof BHostOrdFE) ((BHostOrdFE)w).loadValue(BOrd.make("ip:127.0.0.1"), Context.NULL);
    if ("e".equals(w.getName()) || "h".equals(w.getName())) ((BTextField)w).setText("admin");
    if ("k".equals(w.getName())) ((BTextField)w).setText(dist);
    for (BWidget k : w.getChildWidgets()) fill(k, dist);
  }

  /** A .dist file that cannot be found is refused before the host's station is stopped or deleted (needs a display). */
  @Test(timeout = 60000) public void missingDistFileLeavesTheStation() throws Exception
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    station("aOld");
    String dist = "file:" + new File(tmp.getRoot(), "gone.dist").getPath();
    ModalAnswer.<BOptionDialog>next(d -> { fill(d, dist); d.close(BDialog.OK); });
    try
    {
      new JciPlatformUtils(new TestWbShell(UiEnv.get().makeFramePeer("install"), "local:")).installBackupStation();
      fail();
    }
    catch (UnresolvedException e) { }
    assertTrue(new File(tmp.getRoot(), "stations/aOld/config.bog").exists());
  }
}
