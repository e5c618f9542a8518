package com.rennovio.jciFxDriverAppliance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tridium.workbench.ord.BHostOrdFE;
import com.tridium.workbench.shell.WindowlessWbShell;

import java.io.File;
import java.lang.reflect.Field;

import javax.baja.sys.Sys;
import javax.baja.sys.TempHome;
import javax.baja.ui.BTextField;
import javax.baja.workbench.BWbProfile;

import org.junit.Rule;
import org.junit.Test;

/**
 * The hardware scan wizard against the platform daemon stand-in (this machine's baja home): the
 * host and credentials of its page, the host id and the controller model read from it. Finish
 * installs the modules in a "Please Wait" dialog, which needs a display.
 */
public class JciInstallHardwareScanServiceWizardTest
{
  @Rule public TempHome tmp = new TempHome("baja.home");

  @Test public void hostAndModel() throws Exception
  {
    File home = tmp.getRoot();
    new File(home, "stations/Site1").mkdirs();

    JciInstallHardwareScanServiceWizard w = new JciInstallHardwareScanServiceWizard(new WindowlessWbShell(BWbProfile.TYPE));
    Field body = BHostOrdFE.class.getDeclaredField("bodyField");
    body.setAccessible(true);
    ((BTextField)body.get(w.hostFE)).setText("127.0.0.1");
    assertTrue(w.validRemoteAddress());
    assertTrue(w.validCredentials());
    assertEquals("Site1", w.station.getName());
    assertEquals(Sys.getHostId(), w.getHostId());

    w.hostId = "Qnx-NPM6-0000-1F2E";
    assertEquals("npm6xx", w.getJaceModel());
    w.hostId = "Qnx-J403-0000-1F2E";
    assertEquals("403", w.getJaceModel());
  }
}
