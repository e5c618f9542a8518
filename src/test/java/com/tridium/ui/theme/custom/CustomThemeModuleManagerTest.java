package com.tridium.ui.theme.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BColor;

import org.junit.After;
import org.junit.Test;

public class CustomThemeModuleManagerTest
{
  @After public void reset() { Theme.installDefaultTheme(); }

  /** The test module themeUnit (a themeName def, sheets in its nss directory) offers "Unit/<sheet>" themes; the chosen one installs. */
  @Test public void listsThemeModuleSheetsAndInstallsTheChosenOne()
  {
    assertEquals("Unit$2funittest", CustomThemeModuleManager.getModuleEnumForTag("Unit$2funittest").getTag());
    CustomThemeModuleManager.installFromEnum(CustomThemeModuleManager.getModuleEnumForTag("Unit$2funittest"));
    assertTrue(Theme.button() instanceof CustomButtonTheme);
    assertEquals(BColor.make("#ff0000").toString(), Theme.button().getControlBackground().toString());
  }
}
