package com.rennovio.jciSpaces.ui;

import static org.junit.Assert.*;

import javax.baja.workbench.TestWbShell;
import javax.baja.sys.BInteger;
import javax.baja.sys.BStation;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.list.BCheckList;
import javax.baja.ui.list.BList;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import org.junit.After;
import org.junit.Test;

import com.rennovio.jciSpaces.*;

/**
 * The equipment manager on a station's equipment tree, in a shell with no window: the dialogs'
 * commands run as their buttons run them.
 */
public class BJciEquipmentManagerTest
{
  BStation station = new BStation();
  BJciEquipmentManager m = new BJciEquipmentManager();

  @After public void stop() { station.stop(); }

  int row(String name)
  {
    int row = 0;
    while (!((BJciEquipmentManager.Row)m.rows.get(row)).displayName.trim().equals(name)) row++;
    return row;
  }

  void select(String name) { m.equipmentTable.getSelection().select(row(name), true); }

  /** The row pressed as a user presses it. */
  void press(String name) { select(name); ((BJciEquipmentManager.Controller)m.equipmentTable.getController()).cellPressed(new BMouseEvent(), row(name), 0); }

  /** The started station's equipment root with AHU1, loaded in the manager. */
  BJciEquipmentRoot equipmentRootWithAhu1() throws Exception
  {
    BJciEquipmentRoot root = new BJciEquipmentRoot("Equipment");
    station.add("equipmentRoot", root);
    BJciEquipmentNode ahu = new BJciEquipmentNode("AHU1", "Ahu");
    root.add("AHU1", ahu);
    station.start();
    new TestWbShell("station:|slot:/equipmentRoot").resolving().setContent(m);
    m.loadValue(root);
    return root;
  }

  @Test public void newEquipmentMovesUnderAParentIsLocatedInASpaceAndServedBy() throws Exception
  {
    BJciSpaceRoot spaces = new BJciSpaceRoot("Campus");
    station.add("spaceRoot", spaces);
    spaces.add("Room1", new BJciSpaceNode("Room 1", "Space"));
    BJciEquipmentRoot root = equipmentRootWithAhu1();
    BJciEquipmentNode ahu = (BJciEquipmentNode)root.get("AHU1");

    BListDropDown type = new BListDropDown();
    type.getList().addItem("VavBox");
    type.setSelectedIndex(0);
    BWbFieldEditor quantity = BWbFieldEditor.makeFor(BInteger.make(2));
    BCheckBox increment = new BCheckBox();
    increment.setSelected(true);
    m.new NewEquipmentCommand(m, type, new BTextField("Vav"), quantity, increment).invoke();
    assertEquals("VavBox", ((BJciEquipmentNode)root.get("Vav2")).getEquipmentType());

    // Vav2 moves under AHU1, which then serves it
    m.loadValue(root);
    select("Vav2");
    BListDropDown parents = new BListDropDown();
    m.loadEquipmentList(parents);
    parents.setSelectedIndex(1);
    m.new ChangeParentCommand(m, new BList(), parents).invoke();
    assertNull(root.get("Vav2"));
    assertEquals(ahu.getNavOrd(), ((BJciEquipmentServedBy)((BJciEquipmentNode)ahu.get("Vav2")).get("servedByAHU1")).getEquipmentNodeOrd());

    // Vav1 is located in Room1
    select("Vav1");
    BList rooms = new BList();
    m.loadSpaceList(rooms);
    rooms.getSelection().select(1);
    m.new AddLocatedInCommand(m, new BList(), rooms).invoke();
    BJciEquipmentLocatedInSpace in = (BJciEquipmentLocatedInSpace)((BJciEquipmentNode)root.get("Vav1")).get("locatedInRoom1");
    assertEquals(spaces.get("Room1").asComponent().getSlotPathOrd(), in.getSpaceOrd());
    m.new DeleteLocatedInCommand(m, new BList(), rooms).invoke();
    BJciEquipmentNode vav1 = (BJciEquipmentNode)root.get("Vav1");
    assertNull(vav1.get("locatedInRoom1"));

    // AHU1 checked: it serves Vav1; then that link is deleted from Vav1 (the clicked node)
    select("Vav1");
    BCheckList serving = new BCheckList();
    m.loadEquipmentList(serving);
    serving.getSelection().select(row("AHU1"));
    m.new AddServedByCommand(m, new BList(), serving).invoke();
    assertEquals("AHU1", ((BJciEquipmentServedBy)vav1.get("servedByAHU1")).getEquipmentDescription());
    m.selectedNode = vav1;
    BList links = new BList();
    m.loadEquipmentServedBy(links, vav1);
    links.getSelection().select(0);
    m.new DeleteServedByCommand(m, links).invoke();
    assertNull(vav1.get("servedByAHU1"));
  }

  @Test public void ordTypedForAnEquipmentIsSaved() throws Exception
  {
    BJciEquipmentRoot root = equipmentRootWithAhu1();
    BJciEquipmentNode ahu = (BJciEquipmentNode)root.get("AHU1");
    press("AHU1");
    BTextField field = m.equipOrdFE.getTextField();
    field.setText("");
    for (char ch : "slot:/Drivers".toCharArray()) field.fireKeyEvent(new BKeyEvent(BKeyEvent.KEY_TYPED, field, 0, 0, ch));
    m.new Save(m).invoke();
    assertEquals("slot:/Drivers", ahu.getEquipmentOrd().toString());
    assertEquals("Ahu", ahu.getEquipmentType());
  }

  @Test public void rootAndUnlistedTypesAreSavedAsLoadedAndAPickedTypeAsPicked() throws Exception
  {
    BJciEquipmentRoot root = equipmentRootWithAhu1();
    BJciEquipmentNode curtain = new BJciEquipmentNode("Curtain1", "AirCurtain");
    root.add("Curtain1", curtain);
    m.loadValue(root);
    press("AHU1");
    press("Equipment Root");
    m.new Save(m).invoke();
    assertEquals("Root", root.getEquipmentType());
    press("AHU1");
    press("Curtain1");
    m.new Save(m).invoke();
    assertEquals("AirCurtain", curtain.getEquipmentType());
    // the user picks Boiler in the type drop-down
    ((BListDropDown)m.selectedNodeType.getContent()).setSelectedItem("Boiler");
    m.new Save(m).invoke();
    assertEquals("Boiler", curtain.getEquipmentType());
  }
}
