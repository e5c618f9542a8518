package com.rennovio.jciFxDriverAppliance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tridium.workbench.ord.BHostOrdFE;
import com.tridium.workbench.shell.WindowlessWbShell;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.TempHome;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BTextField;
import javax.baja.workbench.BWbProfile;

import org.junit.Rule;
import org.junit.Test;

/**
 * The upgrade wizard against the platform daemon stand-in (this machine's baja home): the host and
 * credentials of its first page, then its second page offers the own modules that the platform's
 * modules folder lacks. Finish installs them in a "Please Wait" dialog, which needs a display.
 */
public class JciUpgradeSWVersionWizardTest
{
  @Rule public TempHome tmp = new TempHome("baja.home");

  @Test public void offersTheModulesThePlatformLacks() throws Exception
  {
    File home = tmp.getRoot();
    new File(home, "stations/Site1").mkdirs();
    new File(home, "stations/Site1/config.bog").createNewFile();
    new File(home, "modules").mkdirs();
    new File(home, "modules/jciSupport.jar").createNewFile();
    new File(home, "modules/jciTools.jar").createNewFile();

    JciUpgradeSWVersionWizard w = new JciUpgradeSWVersionWizard(new WindowlessWbShell(BWbProfile.TYPE));
    Field body = BHostOrdFE.class.getDeclaredField("bodyField");
    body.setAccessible(true);
    ((BTextField)body.get(w.hostFE)).setText("127.0.0.1");
    w.user.setText("admin");
    w.pass.setText("secret");
    assertTrue(w.validRemoteAddress());
    assertTrue(w.validCredentials());
    assertEquals("Site1", w.station.getName());
    Method build = JciUpgradeSWVersionWizard.class.getDeclaredMethod("buildStep1");
    build.setAccessible(true);
    build.invoke(w);
    List<String> offered = new ArrayList<>();
    for (int i = 0; i < w.installFiles.size(); i++) offered.add(((BCheckBox)w.installFiles.get(i)).getText());
    assertEquals(12, offered.size());
    assertTrue(offered.contains("jciFxDriverAppliance"));
    assertFalse(offered.contains("jciSupport") || offered.contains("jciTools"));
  }
}
