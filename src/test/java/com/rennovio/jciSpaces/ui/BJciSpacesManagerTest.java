package com.rennovio.jciSpaces.ui;

import static org.junit.Assert.*;

import javax.baja.workbench.TestWbShell;
import javax.baja.sys.BInteger;
import javax.baja.sys.BStation;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.list.BCheckList;
import javax.baja.ui.list.BList;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import org.junit.After;
import org.junit.Test;

import com.rennovio.jciSpaces.*;

/**
 * The spaces manager on a station's space tree, in a shell with no window: the add and served-by
 * dialogs' commands run as their buttons run them.
 */
public class BJciSpacesManagerTest
{
  BStation station = new BStation();

  @After public void stop() { station.stop(); }

  @Test public void newSpacesCountOnAndServedByIsAddedAndRemoved() throws Exception
  {
    BJciSpaceRoot root = new BJciSpaceRoot("Campus");
    station.add("spaceRoot", root);
    BJciEquipmentRoot equipment = new BJciEquipmentRoot("Equipment");
    station.add("equipmentRoot", equipment);
    equipment.add("AHU1", new BJciEquipmentNode("AHU1", "Ahu"));
    station.start();
    BJciSpacesManager m = new BJciSpacesManager();
    new TestWbShell("station:|slot:/spaceRoot").resolving().setContent(m);
    m.loadValue(root);

    BListDropDown type = new BListDropDown();
    type.getList().addItem("Space");
    type.setSelectedIndex(0);
    BWbFieldEditor quantity = BWbFieldEditor.makeFor(BInteger.make(3));
    BCheckBox increment = new BCheckBox();
    increment.setSelected(true);
    m.new NewSpaceCommand(m, type, new BTextField("Room5"), quantity, increment).invoke();
    for (String name : new String[] { "Room5", "Room6", "Room7" })
      assertEquals("Space", ((BJciSpaceNode)root.get(name)).getSpaceType());

    // Room6 selected, AHU1 checked: Room6 is served by it; then the link is removed again
    m.loadValue(root);
    int row = 0;
    while (!((BJciSpacesManager.Row)m.rows.get(row)).displayName.trim().equals("Room6")) row++;
    assertEquals("Room6", ((BJciSpacesManager.Row)m.rows.get(row)).spaceDescr);
    m.spacesTable.getSelection().select(row, true);
    BCheckList served = new BCheckList();
    m.loadEquipmentList(served);
    for (int i = 0; i < served.getItemCount(); i++) if (served.getItem(i).toString().trim().equals("AHU1")) served.getSelection().select(i);
    m.new AddServedByCommand(m, new BList(), served).invoke();
    BJciSpaceNode room6 = (BJciSpaceNode)root.get("Room6");
    assertEquals("AHU1", ((BJciSpaceServedBy)room6.get("servedByAHU1")).getEquipmentDescription());

    m.selectedNode = room6;
    BList links = new BList();
    m.loadSpaceServedBy(links, room6);
    links.getSelection().select(0);
    m.new DeleteServedByCommand(m, links).invoke();
    assertNull(room6.get("servedByAHU1"));
  }
}
