package com.rennovio.jciFxDriverAppliance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rennovio.jciFxDriver.BFxService;
import com.rennovio.jciFxDriver.appliance.BJciApplianceApp;
import com.rennovio.jciFxDriver.appliance.BJciLink;
import com.tridium.workbench.shell.WindowlessWbShell;

import javax.baja.control.BBooleanWritable;
import javax.baja.control.BNumericWritable;
import javax.baja.naming.BOrd;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStation;
import javax.baja.sys.TempStation;
import javax.baja.ui.BButton;
import javax.baja.ui.BTextField;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.BWbProfile;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import org.junit.Rule;
import org.junit.Test;

/**
 * The schedule (link) manager on fxApp's link folder in a workbench shell: its schedule list sits
 * behind the brand check (the licence refuses, the FX service faults), so the test drives what
 * comes after it: the new-schedule dialog's command, the link point chooser, the link list of the
 * schedule and the delete commands.
 */
public class BJciLinkManagerTest
{
  @Rule public TempStation tmp = new TempStation();
  BStation station = tmp.station;

  @Test public void scheduleLinkedToAPointThenDeleted() throws Exception
  {
    BBooleanWritable fan = new BBooleanWritable();
    station.getDrivers().add("Fan", fan);
    station.getDrivers().add("Temp", new BNumericWritable());
    station.add("fxApp", new BJciApplianceApp());
    station.getServices().add("FxService", new BFxService());
    station.start();

    WindowlessWbShell shell = new WindowlessWbShell(BWbProfile.TYPE);
    shell.hyperlink(BOrd.make("station:|slot:/fxApp/linkFolder|view:jciFxDriverAppliance:JciLinkManager"));
    BJciLinkManager mgr = (BJciLinkManager)shell.getActiveView();
    assertEquals(0, mgr.rows.size());

    // the new-schedule dialog: boolean, named "Lobby Lights"
    ToggleCommandGroup group = new ToggleCommandGroup();
    ToggleCommand bool = new ToggleCommand(mgr, new UiLexicon(BJciLinkManager.class).getText("jciLinkManager.radioButtonBoolean"));
    group.add(bool);
    bool.setSelected(true);
    BFacets facets = BFacets.makeBoolean("Occ", "Unocc");
    BWbFieldEditor fe = BWbFieldEditor.makeFor(facets);
    fe.loadValue(facets);
    mgr.new NewScheduleCommand(new BButton(), group, new BTextField("Lobby Lights"), fe, null, null).doInvoke();
    BComponent folder = (BComponent)BOrd.make("station:|slot:/fxApp/linkFolder").get();
    BBooleanSchedule sched = (BBooleanSchedule)folder.get("Lobby$20Lights");
    assertEquals("Occ", sched.getFacets().get("trueText").toString());

    // the chooser offers the boolean writables; the ticked one is linked to in16
    BLinkPointChooser chooser = new BLinkPointChooser(shell, "link", BOrd.make("station:|slot:/fxApp/linkFolder/Lobby$20Lights"));
    assertEquals(1, chooser.ptrows.size());
    ((BJciLinkInfo)chooser.ptrows.get(0)).setEnabled(true);
    chooser.doSave(null);
    sched.set("out", new BStatusBoolean(true));
    assertTrue(fan.getOut().getValue());

    mgr.selectedScheduleName = "Lobby Lights";
    mgr.setScheduleComponentObjects(sched.getNavOrd().toString());
    mgr.doLoadDetail(sched.getHandleOrd().toString());
    assertEquals(1, mgr.detailLinks.size());
    assertEquals("in16", ((BJciLink)mgr.detailLinks.get(0)).getTargetSlotName());

    mgr.detailsTable.getSelection().select(0);
    mgr.doDeleteLink();
    assertEquals(0, fan.getLinks().length);
    mgr.doDeleteSchedule();
    assertNull(folder.get("Lobby$20Lights"));
  }

  @Test public void deletingAScheduleLinkKeepsAnotherScheduleLinkIntoTheSameSlot() throws Exception
  {
    BBooleanWritable fan = new BBooleanWritable();
    station.getDrivers().add("Fan", fan);
    station.add("fxApp", new BJciApplianceApp());
    station.getServices().add("FxService", new BFxService());
    station.start();
    BComponent folder = (BComponent)BOrd.make("station:|slot:/fxApp/linkFolder").get();
    BBooleanSchedule day = new BBooleanSchedule(), night = new BBooleanSchedule();
    folder.add("Day", day);
    folder.add("Night", night);
    fan.linkTo(day, day.getSlot("out"), fan.getSlot("in16"));
    fan.linkTo(night, night.getSlot("out"), fan.getSlot("in16"));

    WindowlessWbShell shell = new WindowlessWbShell(BWbProfile.TYPE);
    shell.hyperlink(BOrd.make("station:|slot:/fxApp/linkFolder|view:jciFxDriverAppliance:JciLinkManager"));
    BJciLinkManager mgr = (BJciLinkManager)shell.getActiveView();
    mgr.setScheduleComponentObjects(day.getNavOrd().toString());
    mgr.doLoadDetail(day.getHandleOrd().toString());
    assertEquals(1, mgr.detailLinks.size());
    mgr.detailsTable.getSelection().select(0);
    mgr.doDeleteLink();
    assertEquals(1, fan.getLinks().length);
    assertTrue(fan.getLinks()[0].getSourceComponent() == night);
  }
}
