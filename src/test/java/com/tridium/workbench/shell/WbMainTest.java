package com.tridium.workbench.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tridium.fox.sys.BFoxSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.baja.naming.BHost;
import javax.baja.naming.BOrd;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.sys.TempHome;

import org.junit.Rule;
import org.junit.Test;

/**
 * The program's start. main() checks the licence first (the stand-in licence manager refuses, so
 * main shows its licence error and exits; only a real dialog and exit show that, so no test here);
 * these tests start behind that check, as main would after it: -help, then boot() and what exit
 * saves.
 */
public class WbMainTest
{
  @Rule public TempHome user = new TempHome("baja.user.home"), baja = new TempHome("baja.home");

  @Test public void helpPrintsTheUsage() throws Exception
  {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    PrintStream old = System.out;
    System.setOut(new PrintStream(buf, true));
    try { WbMain.main(new String[] { "-help" }); }
    finally { System.setOut(old); }
    assertTrue(buf.toString(), buf.toString().contains("usage:") && buf.toString().contains("-profile:<type>"));
  }

  @Test public void bootLoadsHistoryNavTreeAndBrandAndExitSavesThem() throws Exception
  {
    File home = user.getRoot(), bh = baja.getRoot();
    new File(bh, "lib").mkdirs();
    Files.write(new File(bh, "lib/brand.properties").toPath(), "workbench.title=Demo Bench\n".getBytes("UTF-8"));
    Files.write(new File(home, "recentOrds.xml").toPath(), "<recentOrds><entry name='a.txt' ord='local:|file:/tmp/a.txt'/></recentOrds>".getBytes("UTF-8"));
    Files.write(new File(home, "navTree.xml").toPath(), ("<navTree><host ord='ip:127.0.0.1'>"
      + "<session agent='workbench:FoxSessionAgent' port='4919' useFoxs='false' stationName='demo'/></host></navTree>").getBytes("UTF-8"));
    // a station left running by another test would put the workbench in kiosk mode (no history, no nav tree)
    if (Sys.getStation() != null) Sys.getStation().stop();
    WbMain.boot();
    assertEquals("Demo Bench", WbMain.brandTitle);
    boolean recent = false;
    for (WbHistory.Entry e : BNiagaraWbShell.history.recentList()) recent |= e.ord.equals(BOrd.make("local:|file:/tmp/a.txt"));
    assertTrue(recent);
    assertEquals("demo", BFoxSession.make((BHost)BOrd.make("ip:127.0.0.1").get(), 4919, false).getStationName());

    // exit saves the history and the nav tree (and the options, see below) before the VM ends
    new File(home, "navTree.xml").delete();
    BNiagaraWbShell.history.save();
    WbMain.saveNavTree();
    String nav = new String(Files.readAllBytes(new File(home, "navTree.xml").toPath()), "UTF-8");
    assertTrue(nav, nav.contains("<host ord=\"ip:127.0.0.1\">") && nav.contains("port=\"4919\"") && nav.contains("stationName=\"demo\""));
    assertTrue(new String(Files.readAllBytes(new File(home, "recentOrds.xml").toPath()), "UTF-8").contains("ord=\"local:|file:/tmp/a.txt\""));
  }

  @Test public void bootLoadsAndSaveWritesTheOptions() throws Exception
  {
    WbMain.boot();
    BGeneralOptions.make().setAutoLogoffPeriod(BRelTime.makeMinutes(7));
    WbMain.saveOptions();
    File f = new File(user.getRoot(), "options/workbench-GeneralOptions.options");
    assertTrue(f + " written", f.exists());
    assertTrue(new String(Files.readAllBytes(f.toPath()), "UTF-8").contains("autoLogoffPeriod"));
  }
}
