package com.rennovio.jciFxDriverAppliance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tridium.workbench.shell.WindowlessWbShell;

import java.util.ArrayList;
import java.util.List;

import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuBar;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.BWidget;

import org.junit.Test;

/**
 * The two appliance profiles build their menus and commands in a workbench shell (no window).
 */
public class BJciApplianceProfileTest
{
  static List<String> names(BWidget parent)
  {
    List<String> list = new ArrayList<>();
    for (BWidget w : parent.getChildWidgets()) list.add(w.getName());
    return list;
  }

  @Test public void applianceMenus() throws Exception
  {
    BMenuBar bar = (BMenuBar)new WindowlessWbShell(BJciApplianceProfile.TYPE).getMenuBar();
    assertNull(bar.get("window"));
    assertNull(bar.get("search"));
    assertEquals("[openSite, openRemoteSite, londiagnostic, installSite]", names((BMenu)bar.get("file")).subList(0, 4).toString());
    assertFalse(names((BMenu)bar.get("file")).contains("newTab"));
    List<String> tools = names((BMenu)bar.get("tools"));
    for (String cmd : new String[] { "libraryEditor", "bogFileRestore", "bogFileSave", "londiagnostic", "launchProjectFile", "newSite",
      "updateSite", "rebootSite", "changeSiteCredentials", "upgradeRemoteSoftware", "installBackedupStation", "updateHomePage", "installHwScan" })
      assertTrue(cmd, tools.contains(cmd));
    assertEquals("Ctrl+Shift+N", ((BMenuItem)((BMenu)bar.get("tools")).get("newSite")).getCommand().getAccelerator().toString());
    assertEquals("[help]", names((BMenu)bar.get("help")).toString());
  }

  @Test public void fullApplianceMenus() throws Exception
  {
    BMenuBar bar = (BMenuBar)new WindowlessWbShell(BJciFullApplianceProfile.TYPE).getMenuBar();
    List<String> tools = names((BMenu)bar.get("tools"));
    assertTrue(tools.contains("findStations"));
    assertTrue(tools.contains("libraryEditor"));
    assertEquals("launchPCT", tools.get(tools.size() - 1));
    assertEquals("[helpAbout]", names((BMenu)bar.get("help")).toString());
  }
}
