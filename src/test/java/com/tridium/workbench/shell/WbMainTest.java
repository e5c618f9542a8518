package com.tridium.workbench.shell;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.baja.sys.BRelTime;

import org.junit.Test;

/**
 * The program's start. main() checks the licence first (the stand-in licence manager refuses, so
 * main shows its licence error and exits); these tests start behind that check, as main would
 * after it: -help, then boot() and saving the options.
 */
public class WbMainTest
{
  @Test public void helpPrintsTheUsage() throws Exception
  {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    PrintStream old = System.out;
    System.setOut(new PrintStream(buf, true));
    try { WbMain.main(new String[] { "-help" }); }
    finally { System.setOut(old); }
    assertTrue(buf.toString(), buf.toString().contains("usage:") && buf.toString().contains("-profile:<type>"));
  }

  @Test public void bootLoadsAndSaveWritesTheOptions() throws Exception
  {
    File home = Files.createTempDirectory("wbhome").toFile();
    String old = System.getProperty("baja.user.home");
    System.setProperty("baja.user.home", home.getPath());
    try
    {
      WbMain.boot();
      BGeneralOptions.make().setAutoLogoffPeriod(BRelTime.makeMinutes(7));
      WbMain.saveOptions();
      File f = new File(home, "options/workbench-GeneralOptions.options");
      assertTrue(f + " written", f.exists());
      assertTrue(new String(Files.readAllBytes(f.toPath()), "UTF-8").contains("autoLogoffPeriod"));
    }
    finally
    {
      if (old == null) System.clearProperty("baja.user.home"); else System.setProperty("baja.user.home", old);
    }
  }
}
