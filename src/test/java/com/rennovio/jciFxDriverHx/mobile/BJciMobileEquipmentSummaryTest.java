package com.rennovio.jciFxDriverHx.mobile;

import static org.junit.Assert.*;

import com.rennovio.jciFxDriver.appliance.BJciLinkFolder;
import com.rennovio.jciSpaces.BJciEquipmentNode;
import com.rennovio.jciSpaces.BJciEquipmentRoot;
import com.rennovio.jciSpaces.BJciSpaceNode;
import com.rennovio.jciSpaces.BJciSpaceRoot;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nd.point.BNiagaraPointDeviceExt;

import java.io.File;
import java.nio.file.Files;

import javax.baja.control.BNumericWritable;
import javax.baja.naming.BOrd;
import javax.baja.schedule.BBooleanSchedule;

import org.junit.After;
import org.junit.Test;

/**
 * The mobile equipment list with each equipment's summary points (named per equipment type in the
 * station's SummaryPointsBySystemType.xml), the spaces list, and the schedules list of the link
 * folder.
 */
public class BJciMobileEquipmentSummaryTest
{
  @After public void stop() throws Exception { ms.close(); }

  @Test public void equipmentSpacesAndSchedules() throws Exception
  {
    ms = new MobileStation();
    File props = new File(System.getProperty("baja.station.home"), "Properties");
    props.mkdirs();
    Files.writeString(new File(props, "SummaryPointsBySystemType.xml").toPath(),
      "<summary>\n  <Ahu pointname='ZNT' display='Zone Temp'/>\n</summary>\n");
    BNumericWritable znt = new BNumericWritable();
    znt.getOut().setValue(72);
    BNiagaraPointDeviceExt points = new BNiagaraPointDeviceExt();
    points.add("ZNT", znt);
    points.add("SAT", new BNumericWritable());
    BNiagaraStation ahu = new BNiagaraStation();
    ahu.add("points", points);
    BNiagaraNetwork net = new BNiagaraNetwork();
    net.add("AHU1", ahu);
    ms.station.getDrivers().add("Niagara", net);
    BJciEquipmentRoot equipment = new BJciEquipmentRoot("Equipment");
    BJciEquipmentNode node = new BJciEquipmentNode("Air Handler 1", "Ahu");
    node.setEquipmentOrd(BOrd.make("station:|slot:/Drivers/Niagara/AHU1"));
    equipment.add("AHU1", node);
    ms.station.add("equipmentRoot", equipment);
    BJciSpaceRoot spaces = new BJciSpaceRoot("Site");
    BJciSpaceNode floor = new BJciSpaceNode("First Floor", "Floor");
    floor.add("Room101", new BJciSpaceNode("Room 101", "Space"));
    spaces.add("Floor1", floor);
    ms.station.add("spaceRoot", spaces);
    ms.station.add("linkFolder", new BJciLinkFolder());
    ms.station.add("OccSched", new BBooleanSchedule());

    String page = ms.get("station:|slot:/equipmentRoot", null);
    assertTrue(page, page.contains("<a  class='listlinkleftnokids'>Air Handler 1</a>"));
    assertTrue(page, page.contains("href=\"/ord?station:|slot:/Drivers/Niagara/AHU1/points\">"));
    assertTrue(page, page.contains("Zone Temp</a><a class='secondaryWithArrow' href=\"/ord?slot:/Drivers/Niagara/AHU1/points/ZNT\">72.0 {ok}</a>"));
    assertFalse(page, page.contains("SAT"));

    page = ms.get("station:|slot:/spaceRoot", null);
    assertTrue(page, page.contains("<h1 class='titleHeading'>Site</h1>"));
    assertTrue(page, page.contains("href=\"/ord?station:|slot:/spaceRoot/Floor1\">First Floor</a>"));
    page = ms.get("station:|slot:/spaceRoot/Floor1", null);
    assertTrue(page, page.contains("<a  class='listlinkleftnokids'>Room 101</a>"));

    page = ms.get("station:|slot:/linkFolder", null);
    assertTrue(page, page.contains("/ord?module://icons/x16/control/booleanPoint.png"));
    assertTrue(page, page.contains("OccSched</a><a class='secondaryWithArrow' href=\"/ord?slot:/OccSched\">false</a>"));
  }

  MobileStation ms;
}
