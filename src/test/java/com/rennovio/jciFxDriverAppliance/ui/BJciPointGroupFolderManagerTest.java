package com.rennovio.jciFxDriverAppliance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rennovio.jciFxDriver.BFxService;
import com.rennovio.jciFxDriver.appliance.BJciPointGroup;
import com.rennovio.jciFxDriver.appliance.BJciPointGroupFolder;
import com.rennovio.jciFxDriver.appliance.BJciPointGroupPoint;
import com.tridium.workbench.shell.BGeneralOptions;
import com.tridium.workbench.shell.WindowlessWbShell;

import javax.baja.control.BNumericWritable;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.sys.BStation;
import javax.baja.workbench.BWbProfile;

import org.junit.After;
import org.junit.Test;

/**
 * The point group manager, the view of a point group of a station in a workbench shell: its load
 * sits behind the brand check (the licence refuses, the FX service faults), so the test makes the
 * rows that the load makes and drives the new-folder and delete commands that come after it.
 */
public class BJciPointGroupFolderManagerTest
{
  BStation station = new BStation();

  @After public void stop() { station.stop(); }

  @Test public void groupRowsNewFolderAndDelete() throws Exception
  {
    BNumericWritable sat = new BNumericWritable();
    station.getDrivers().add("SAT", sat);
    BJciPointGroup group = new BJciPointGroup();
    group.add("Supply$20Air", new BJciPointGroupPoint(BOrd.make("station:|slot:/Drivers/SAT")));
    station.add("groups", group);
    station.getServices().add("FxService", new BFxService());
    station.start();
    BGeneralOptions.make().setPromptForNameOnInsert(false);

    WindowlessWbShell shell = new WindowlessWbShell(BWbProfile.TYPE);
    shell.hyperlink(BOrd.make("station:|slot:/groups"));
    BJciPointGroupFolderManager mgr = (BJciPointGroupFolderManager)shell.getActiveView();
    assertEquals(0, mgr.pgrows.size());

    mgr.resolveBase = station;
    BJciPointGroupFolderManager.Row row = mgr.new Row(group.getChildComponents()[0]);
    assertEquals("Supply Air", row.ptGrpName);
    assertTrue(row.point == sat);
    assertEquals("NumericWritable", row.pointType);

    mgr.doNewFolder();
    assertEquals(1, group.getChildren(BJciPointGroupFolder.class).length);

    Array rows = new Array(BJciPointGroupFolderManager.Row.class);
    rows.add(row);
    mgr.pgrows = rows;
    mgr.table.getModel().getSelection().select(0, true);
    mgr.doDelete();
    assertNull(group.get("Supply$20Air"));
    assertEquals(1, group.getChildComponents().length);
  }
}
