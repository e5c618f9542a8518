package com.rennovio.jciFxDriver.ui;

import static org.junit.Assert.*;

import com.tridium.workbench.shell.WindowlessWbShell;

import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuBar;
import javax.baja.ui.BToolBar;
import javax.baja.ui.BWidget;

import org.junit.Test;

/** The alarm profile trims the workbench menus and tool bar and adds its help and console commands. */
public class BJciAlarmProfileTest
{
  @Test public void menusAndToolBarAreTrimmed()
  {
    WindowlessWbShell shell = new WindowlessWbShell(BJciAlarmProfile.TYPE);
    BMenuBar bar = (BMenuBar)shell.getMenuBar();
    assertEquals(2, bar.getChildComponents().length);
    assertNull(((BMenu)bar.get("file")).get("recentOrds"));
    BMenu help = (BMenu)bar.get("help");
    assertEquals(1, help.getChildComponents().length);
    assertNotNull(help.get("help"));

    BToolBar tools = toolBar(shell);
    assertNull(tools.get("open"));
    assertNull(tools.get("recentOrds"));
    assertNotNull(tools.get("bAddJciAlarmConsole"));
  }

  /** The first tool bar in the widget tree. */
  static BToolBar toolBar(BWidget w)
  {
    if (w instanceof BToolBar) return (BToolBar)w;
    for (BWidget k : w.getChildWidgets()) if (toolBar(k) != null) return toolBar(k);
    return null;
  }
}
