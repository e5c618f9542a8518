package com.tridium.workbench.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tridium.workbench.shell.WindowlessWbShell;

import javax.baja.sys.TempHome;
import javax.baja.workbench.BWbProfile;
import javax.baja.workbench.tool.BWbNavNodeTool;

import org.junit.Rule;
import org.junit.Test;

/**
 * The workbench services table, opened from its tool: a row per installed workbench service;
 * Start and Stop run and stop the selected one, Auto Start also starts it and is kept in the
 * options. (The services are synced at the workbench's boot, as WbMain.boot does.)
 */
public class BWbServiceManagerViewTest
{
  @Rule public TempHome home = new TempHome("baja.user.home");

  @Test public void startStopAndAutoStartTheSelectedService() throws Exception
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
