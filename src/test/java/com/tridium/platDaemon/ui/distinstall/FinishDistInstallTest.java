package com.tridium.platDaemon.ui.distinstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.tridium.install.BDaemonPlatform;
import com.tridium.install.BInstallScenario;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.part.BNrePart;
import com.tridium.platform.daemon.BDaemonSession;

import java.io.File;
import java.nio.file.Files;

import javax.baja.file.FilePath;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The install's steps against the platform daemon stand-in (a directory); with no display they run without their dialog. */
public class FinishDistInstallTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /** Stop the running station, install the runtime, apply TCP/IP, send the OS update, refresh the daemon and wait for it to come back. */
  @Test public void installsThenRefreshesTheDaemon() throws Exception
  {
    BDaemonSession session = daemon("<apps a='running' b='idle'/>");
    String started = session.getHostProperties().getSessionTimestamp();
    XElem tcp = new XElem("tcpip").setAttr("ipAddress", "127.0.0.1");
    new FinishDistInstall(new DistInstallWizardModel(scenario(session, tcp, 0x20000L | 0x40000L)));

    assertEquals("nre", new String(Files.readAllBytes(new File(tmp.getRoot(), "modules/nre.jar").toPath())));
    assertEquals("idle", daemonFile("apps").get("a"));
    assertEquals("127.0.0.1", daemonFile("tcpip").get("ipAddress"));
    assertTrue(new File(tmp.getRoot(), "daemon/osUpdate.xml").exists());
    assertNotEquals(started, session.getHostProperties().getSessionTimestamp());
  }

  /** Without reboot or refresh, the stations stopped for the install are started again. */
  @Test public void restartsTheStoppedStations() throws Exception
  {
    BDaemonSession session = daemon("<apps a='running' b='idle'/>");
    new FinishDistInstall(new DistInstallWizardModel(scenario(session, null, 0L)));
    // The restart runs asynchronously: the file may be read half written while it is saved.
    for (int i = 0; i < 50 && !"running".equals(stateOfA()); i++) Thread.sleep(100);
    assertEquals("running", daemonFile("apps").get("a"));
    assertEquals("idle", daemonFile("apps").get("b"));
    assertTrue(new File(tmp.getRoot(), "modules/nre.jar").exists());
  }

  private BDaemonSession daemon(String apps) throws Exception
  {
    new File(tmp.getRoot(), "stations/a").mkdirs();
    new File(tmp.getRoot(), "stations/b").mkdirs();
    new File(tmp.getRoot(), "daemon").mkdirs();
    Files.write(new File(tmp.getRoot(), "daemon/apps.xml").toPath(), apps.getBytes("UTF-8"));
    return new BDaemonSession(tmp.getRoot());
  }

  private static BInstallScenario scenario(BDaemonSession session, XElem tcp, long flags)
  {
    BInstallable nre = new BInstallable(new BNrePart("nre"), new FilePath("/modules/nre.jar"), "nre".getBytes());
    return new BInstallScenario(new BDaemonPlatform(session), new BInstallable[] { nre }, tcp, flags);
  }

  private String stateOfA()
  {
    try { return daemonFile("apps").get("a", null); }
    catch (Exception e) { return null; }
  }

  private XElem daemonFile(String name) throws Exception
  {
    return XParser.make(new File(tmp.getRoot(), "daemon/" + name + ".xml")).parse();
  }
}
