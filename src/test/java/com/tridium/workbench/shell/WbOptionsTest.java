package com.tridium.workbench.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tridium.workbench.service.BWbServiceManager;
import com.tridium.workbench.util.BWbJobService;

import java.io.File;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BRelTime;
import javax.baja.sys.TempHome;
import javax.baja.workbench.BWbProfile;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

/**
 * The options: the options manager writes the options queued for saving to ~/options/*.options
 * (on its flush thread, every 5 s) and a new manager reads them back; the options editor has a page
 * per user options type of the profile; the frame state is kept per profile.
 */
public class WbOptionsTest
{
  @Rule public TempHome home = new TempHome("baja.user.home");

  @After public void forget() { WbState.byProfile.clear(); }

  @Test public void queuedOptionsAreStoredAndReloaded() throws Exception
  {
    WbOptionsManager mgr = new WbOptionsManager(null);
    BGeneralOptions general = (BGeneralOptions)mgr.load(BGeneralOptions.TYPE);
    BWbServiceManager services = (BWbServiceManager)mgr.load(BWbServiceManager.TYPE);
    general.setAutoLogoffPeriod(BRelTime.makeMinutes(7));
    services.getSpec(BWbJobService.TYPE.getTypeInfo()).setAutoStart(true);
    // two options without a parent, queued before one flush: both are written
    mgr.save(general);
    mgr.save(services);
    Thread.sleep(6500);

    WbOptionsManager again = new WbOptionsManager(null);
    assertEquals(BRelTime.makeMinutes(7), ((BGeneralOptions)again.load(BGeneralOptions.TYPE)).getAutoLogoffPeriod());
    assertTrue(((BWbServiceManager)again.load(BWbServiceManager.TYPE)).getSpec(BWbJobService.TYPE.getTypeInfo()).getAutoStart());
  }

  @Test public void optionsEditorPages() throws Exception
  {
    BOptionsEditor editor = new BOptionsEditor(new WindowlessWbShell(BWbProfile.TYPE));
    TypeInfo[] pages = WbOptionsManager.getAllUserOptions(new WindowlessWbShell(BWbProfile.TYPE));
    assertEquals(BGeneralOptions.TYPE.getTypeInfo(), pages[0]);
    for (TypeInfo t : pages) assertFalse(t + " is abstract", t.isAbstract());
    assertEquals(BGeneralOptions.TYPE.getDisplayName(null), editor.label.getText());
  }

  @Test public void frameStatePerProfile() throws Exception
  {
    WbState s = new WbState(BWbProfile.TYPE);
    s.sideBarPickle = "workbench:JobSideBar";
    s.showConsole = true;
    s.saveToFile();
    assertTrue(new File(home.getRoot(), "wb-WbProfile.xml").exists());
    WbState.byProfile.clear();
    WbState loaded = WbState.get(new WindowlessWbShell(BWbProfile.TYPE).getProfile());
    assertEquals("workbench:JobSideBar", loaded.sideBarPickle);
    assertTrue(loaded.showConsole);
  }
}
