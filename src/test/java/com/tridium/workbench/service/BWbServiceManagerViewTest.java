package com.tridium.workbench.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tridium.workbench.shell.WindowlessWbShell;

import java.io.File;
import java.nio.file.Files;

import javax.baja.workbench.BWbProfile;
import javax.baja.workbench.tool.BWbNavNodeTool;

import org.junit.Test;

/**
 * The workbench services table, opened from its tool: a row per installed workbench service;
 * Start and Stop run and stop the selected one, Auto Start also starts it and is kept in the
 * options. (The services are synced at the workbench's boot, as WbMain.boot does.)
 */
public class BWbServiceManagerViewTest
{
  @Test public void startStopAndAutoStartTheSelectedService() throws Exception
  {
    File home = Files.createTempDirectory("wbhome").toFile();
    String old = System.getProperty("baja.user.home");
    System.setProperty("baja.user.home", home.getPath());
    try { run(); }
    finally { if (old == null) System.clearProperty("baja.user.home"); else System.setProperty("baja.user.home", old); }
  }

  void run() throws Exception
  {
    BWbServiceManager.make().boot();
    WindowlessWbShell shell = new WindowlessWbShell(BWbProfile.TYPE);
    BWbNavNodeTool.make("workbench:WbServiceManagerTool").invoke(shell);
    BWbServiceManagerView view = (BWbServiceManagerView)shell.getActiveView();
    assertEquals("tool:workbench:WbServiceManagerTool|slot:/", shell.getActiveOrd().toString());

    view.table.getSelection().select(0);
    BWbServiceSpec spec = view.getSelectedSpec();
    assertEquals("workbench:WbJobService", spec.getServiceType().toString());
    view.start.invoke();
    assertTrue(spec.getRunning());
    view.stop.invoke();
    assertFalse(spec.getRunning());
    view.autoStart.setSelected(true);
    assertTrue(spec.getRunning() && BWbServiceManager.make().isAutoStart(spec.typeInfo));
    view.autoStart.setSelected(false);
    view.stop.invoke();
  }
}
