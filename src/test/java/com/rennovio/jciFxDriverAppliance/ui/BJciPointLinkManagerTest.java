package com.rennovio.jciFxDriverAppliance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rennovio.jciFxDriver.BFxService;
import com.rennovio.jciFxDriver.appliance.BJciApplianceApp;
import com.rennovio.jciFxDriver.appliance.BJciLink;
import com.tridium.workbench.shell.WindowlessWbShell;

import javax.baja.control.BNumericWritable;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.TempStation;
import javax.baja.workbench.BWbProfile;

import org.junit.Rule;
import org.junit.Test;

/**
 * The point link manager, the view of fxApp's link folder in a workbench shell: a point is added
 * to the folder through the point chooser, linked to another point through the link point
 * chooser, listed and deleted. The folder's list sits behind the brand check (the licence refuses,
 * the FX service faults), so the test makes the row that the list makes from the link record.
 */
public class BJciPointLinkManagerTest
{
  @Rule public TempStation tmp = new TempStation();
  BStation station = tmp.station;

  @Test public void pointLinkedToAPointThenDeleted() throws Exception
  {
    BNumericWritable sat = new BNumericWritable(), zone = new BNumericWritable();
    station.getDrivers().add("SAT", sat);
    station.getDrivers().add("ZN", zone);
    station.add("fxApp", new BJciApplianceApp());
    station.getServices().add("FxService", new BFxService());
    station.start();

    WindowlessWbShell shell = new WindowlessWbShell(BWbProfile.TYPE);
    shell.hyperlink(BOrd.make("station:|slot:/fxApp/linkFolder"));
    BJciPointLinkManager mgr = (BJciPointLinkManager)shell.getActiveView();
    assertEquals(0, mgr.rows.size());

    // New: the point chooser records the point in the link folder
    BJciPointChooser pc = new BJciPointChooser(shell, "points", BOrd.make("station:|slot:/fxApp/linkFolder"), true);
    pc.doLoadPoints(shell, "station:|slot:/Drivers/SAT", true);
    pc.doSave(null);
    BComponent folder = (BComponent)BOrd.make("station:|slot:/fxApp/linkFolder").get();
    BJciLink record = (BJciLink)folder.get("Drivers_SAT");
    assertEquals("station:|slot:/Drivers/SAT", record.getSourceOrd().toString());

    BJciPointLinkManager.Row row = mgr.new Row("Drivers_SAT", record.getSourceType(), record.getSourceOrd().toString(), record.getSourceSlotName(), record.getHandleOrd().toString());
    mgr.rows.add(row);
    mgr.doFocusForRow(row);
    assertTrue(mgr.selectedComp == sat);

    // New Link: the zone point takes the supply air point's out
    BLinkPointChooser lc = new BLinkPointChooser(shell, "link", mgr.selectedOrd);
    for (int i = 0; i < lc.ptrows.size(); i++)
      ((BJciLinkInfo)lc.ptrows.get(i)).setEnabled(((BJciLinkInfo)lc.ptrows.get(i)).getTargetOrd().toString().endsWith("ZN"));
    lc.doSave(null);
    sat.set("out", new BStatusNumeric(55));
    assertEquals(55, zone.getOut().getValue(), 0);
    mgr.doLoadDetail(mgr.selectedOrdStr);
    assertEquals(1, mgr.detailLinks.size());

    mgr.doDeletePointLink();
    assertEquals(0, zone.getLinks().length);
    assertNull(folder.get("Drivers_SAT"));
  }
}
