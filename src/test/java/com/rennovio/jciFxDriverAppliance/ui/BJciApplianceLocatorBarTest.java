package com.rennovio.jciFxDriverAppliance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.jciFxDriver.appliance.BJciPointGroup;
import com.tridium.workbench.shell.WindowlessWbShell;

import javax.baja.naming.BOrd;
import javax.baja.sys.BStation;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.workbench.BWbProfile;

import org.junit.After;
import org.junit.Test;

/**
 * The locator bar in a workbench shell (no window) whose tab shows a point group of a station:
 * one tab per view of the active tab, and pressing a tab shows that view.
 */
public class BJciApplianceLocatorBarTest
{
  BStation station = new BStation();

  @After public void stop() { station.stop(); }

  @Test public void oneTabPerViewAndPressingOneShowsIt() throws Exception
  {
    station.add("groups", new BJciPointGroup());
    station.start();
    WindowlessWbShell shell = new WindowlessWbShell(BWbProfile.TYPE);
    shell.hyperlink(BOrd.make("station:|slot:/groups"));
    assertEquals("jciFxDriverAppliance:JciPointGroupFolderManager", shell.tab().getViewAgent().getAgentId());

    BJciApplianceLocatorBar bar = new BJciApplianceLocatorBar(shell);
    bar.activeViewChanged();
    BWidget[] tabs = bar.views.getChildWidgets();
    int n = shell.tab().getViewAgents().size();
    assertTrue(n > 1);
    assertEquals(n, tabs.length);

    tabs[n - 1].mousePressed(new BMouseEvent());
    assertEquals(shell.tab().getViewAgents().get(n - 1).getAgentId(), shell.tab().getViewAgent().getAgentId());
  }
}
