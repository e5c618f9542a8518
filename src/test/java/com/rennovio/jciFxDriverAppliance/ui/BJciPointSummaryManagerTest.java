package com.rennovio.jciFxDriverAppliance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennovio.jciFxDriver.BFxService;
import com.rennovio.jciFxDriver.appliance.BJciApplianceApp;
import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciN2ODevice;
import com.tridium.workbench.shell.WindowlessWbShell;

import javax.baja.control.BBooleanWritable;
import javax.baja.naming.BOrd;
import javax.baja.sys.BStation;
import javax.baja.sys.TempStation;
import javax.baja.ui.list.BList;
import javax.baja.util.BFolder;
import javax.baja.workbench.BWbProfile;

import org.junit.Rule;
import org.junit.Test;

/**
 * The point summary set on fxApp's point summary folder. The manager and the view load behind the
 * brand check (the licence refuses, the FX service faults), so the test runs what their buttons and
 * loads do after it: the non-normal summary made and opened under its lexicon name, the handler's
 * saved columns and templates folder, and the view's active and auto commands on a chosen point.
 */
public class BJciPointSummaryManagerTest
{
  @Rule public TempStation tmp = new TempStation();
  BStation station = tmp.station;

  @Test public void nonNormalSummaryHandlerAndPointCommands() throws Exception
  {
    BJciN2Network n2 = new BJciN2Network();
    BJciN2ODevice ahu = new BJciN2ODevice();
    BBooleanWritable fan = new BBooleanWritable();
    ahu.getPoints().add("FAN", fan);
    n2.add("Ahu1", ahu);
    station.getDrivers().add("N2", n2);
    station.getServices().add("FxService", new BFxService());
    BJciApplianceApp app = new BJciApplianceApp();
    station.add("fxApp", app);
    station.start();

    WindowlessWbShell shell = new WindowlessWbShell(BWbProfile.TYPE);
    shell.hyperlink(BOrd.make("station:|slot:/fxApp/pointSummaryFolder"));
    BJciPointSummaryManager mgr = (BJciPointSummaryManager)shell.getActiveView();
    mgr.doNonNormal();
    assertTrue(app.getPointSummaryFolder().get("NonNormalSummary") instanceof BJciPointSummary);
    BJciPointSummaryView view = (BJciPointSummaryView)shell.getActiveView();

    BJciPointSummaryHandler handler = new BJciPointSummaryHandler(app);
    assertTrue(app.get("SavedColumns") instanceof BJciPointSummarySavedColumns);
    assertTrue(handler.getSavedTemplatesFolder() instanceof BFolder);
    assertEquals(4, handler.getCurrentColConfig().getItemCount());

    BJciPointSummaryView.Controller ctl = view.new Controller();
    ctl.editablePoints = new BList();
    ctl.editablePoints.addItem(fan);
    ctl.invokeActions("active");
    assertTrue(fan.getOut().getValue());
    ctl.invokeActions("auto");
    assertEquals(false, fan.getOut().getValue());
  }
}
