package com.tridium.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tridium.ui.UiEnv;
import com.tridium.ui.theme.curium.CuriumButtonTheme;
import com.tridium.ui.theme.curium.CuriumExpandablePaneTheme;
import com.tridium.ui.theme.custom.CustomButtonTheme;
import com.tridium.ui.theme.custom.nss.NSS;
import com.tridium.ui.theme.custom.nss.NSSReader;
import com.tridium.ui.theme.palladium.PalladiumButtonTheme;

import javax.baja.gx.BColor;

import org.junit.After;
import org.junit.Test;

public class ThemeTest
{
  @After public void reset() { Theme.installDefaultTheme(); }

  @Test public void customSheetInstallsAndBrokenSheetReverts()
  {
    // "x/unittest" reads module://themex/nss/unittest.nss (a test resource)
    Theme.installCustomTheme(null, "x/unittest");
    assertTrue(Theme.button() instanceof CustomButtonTheme);
    assertEquals(BColor.make("#ff0000").toString(), Theme.button().getControlBackground().toString());

    Theme.installCustomTheme(null, "x/broken");
    assertTrue(Theme.button() instanceof PalladiumButtonTheme);
  }

  /** A sheet extends another by an unquoted ord, as documented, and a negative number stays a number. */
  @Test public void sheetExtendsByOrdAndKeepsNegativeNumbers() throws Exception
  {
    NSS nss = NSSReader.readFromString("#extends module://themex/nss/unittest.nss;\nbutton { width: -5; }");
    assertEquals(BColor.make("#ff0000").toString(), nss.select("button background-color").toString());
    assertEquals(Double.valueOf(-5), nss.select("button width"));
  }

  @Test public void touchscreenGetsCurium()
  {
    UiEnv.get().setHasTouchscreen(true);
    try
    {
      Theme.installDefaultTheme();
      assertTrue(Theme.button() instanceof CuriumButtonTheme);
      assertTrue(Theme.expandablePane() instanceof CuriumExpandablePaneTheme);
    }
    finally { UiEnv.get().setHasTouchscreen(false); }
  }
}
