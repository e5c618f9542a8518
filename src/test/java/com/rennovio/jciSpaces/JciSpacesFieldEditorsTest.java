package com.rennovio.jciSpaces;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.baja.workbench.TestWbShell;
import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.TempStation;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import org.junit.Rule;
import org.junit.Test;

/**
 * The field editors the space and equipment nodes name in their facets, in a shell showing a
 * running station over a temporary station home.
 */
public class JciSpacesFieldEditorsTest
{
  @Rule public TempStation tmp = new TempStation();

  void start() throws Exception
  {
    com.tridium.sys.Nre.stationHome = tmp.getRoot();
    tmp.station.add("equipmentRoot", new BJciEquipmentRoot("Equipment"));
    tmp.station.start();
  }

  /** The editor the property's facets name, in a shell showing the equipment root, loaded with the value. */
  BWbFieldEditor editor(BObject value, javax.baja.sys.Property p)
  {
    BWbFieldEditor fe = BWbFieldEditor.makeFor(value, p.getFacets());
    new TestWbShell("station:|slot:/equipmentRoot").resolving().setContent(fe);
    fe.loadValue(value);
    return fe;
  }

  @Test public void typeEditorsListTheStationFileElseTheModuleCopy() throws Exception
  {
    new File(tmp.getRoot(), "Properties").mkdirs();
    Files.write(new File(tmp.getRoot(), "Properties/PxEquipmentTypes.txt").toPath(), "Ahu\nChiller\n".getBytes());
    start();
    BJciSpaceTypeFE space = (BJciSpaceTypeFE)editor(BString.make("Floor"), BJciSpaceNode.spaceType);
    assertEquals(4, space.field.getList().getItemCount());
    assertEquals("Floor", space.saveValue().toString());

    BJciEquipmentTypeFE equipment = (BJciEquipmentTypeFE)editor(BString.make("Chiller"), BJciEquipmentNode.equipmentType);
    assertEquals(2, equipment.field.getList().getItemCount());
    equipment.field.setSelectedIndex(0);
    assertEquals("Ahu", equipment.saveValue().toString());
  }

  @Test public void ordEditorKeepsTheOrdAndSplitsOffTheViewQuery() throws Exception
  {
    start();
    BWbFieldEditor fe = editor(BOrd.make("station:|slot:/Drivers|view:x?a=1"), BJciEquipmentNode.equipmentOrd);
    assertEquals("station:|slot:/Drivers", ((BJciOrdFE)fe).getTextField().getText());
    assertEquals("station:|slot:/Drivers|view:?a=1", fe.saveValue().toString());
    ((BJciOrdFE)fe).getTextField().setText("station:|slot:/Drivers/N2");
    assertEquals("station:|slot:/Drivers/N2", fe.saveValue().toString());

    // an ord ending in a slot query: its scheme is found and the load prints no exception
    PrintStream err = System.err;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setErr(new PrintStream(printed, true));
    try { fe.loadValue(BOrd.make("station:|slot:/Drivers")); }
    finally { System.setErr(err); }
    assertFalse(printed.toString(), printed.toString().contains("Exception"));
  }
}
