package com.tridium.workbench.util;

import static org.junit.Assert.assertEquals;

import com.tridium.workbench.shell.WindowlessWbShell;

import javax.baja.job.BJobService;
import javax.baja.naming.BOrd;
import javax.baja.sys.BStation;
import javax.baja.ui.table.TableModel;
import javax.baja.user.BUserService;
import javax.baja.workbench.BWbProfile;

import org.junit.Test;

/**
 * A station's services in the service manager of a shell: a row per service with its status and
 * type, and a service added later shows up.
 */
public class BServiceManagerTest
{
  @Test public void listsTheServices() throws Exception
  {
    BStation station = new BStation();
    station.getServices().add("JobService", new BJobService());
    station.start();
    try
    {
      WindowlessWbShell shell = new WindowlessWbShell(BWbProfile.TYPE);
      shell.hyperlink(BOrd.make("station:|slot:/Services"));
      TableModel m = ((BServiceManager)shell.getActiveView()).table.getModel();
      assertEquals("1 {ok} baja:JobService", m.getRowCount() + " " + m.getValueAt(0, 1) + " " + m.getValueAt(0, 2));
      station.getServices().add("UserService", new BUserService());
      assertEquals(2, m.getRowCount());
    }
    finally { station.stop(); }
  }
}
