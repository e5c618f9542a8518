package com.tridium.workbench.util;

import static org.junit.Assert.assertEquals;

import com.tridium.workbench.commands.LinkMarkCommand;
import com.tridium.workbench.commands.LinkToCommand;

import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BStation;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;

import org.junit.Test;

/**
 * Links of a station's components: a link mark names the marked component in the Link To command;
 * the link sheet lists a link on its target (in) and on its source (out). (The link pad that picks
 * the slots, and the link made on its OK, need a dialog and run only with a display.)
 */
public class BLinkSheetTest
{
  @Test public void marksAndTheLinkSheet() throws Exception
  {
    BStation station = new BStation();
    BComponent logic = new BComponent();
    station.add("Logic", logic);
    BComponent zeta = new BComponent(), mid = new BComponent();
    zeta.add("out", BDouble.make(21.5));
    mid.add("in", BDouble.make(0));
    logic.add("Zeta", zeta);
    logic.add("Mid", mid);

    new LinkMarkCommand(null, zeta).invoke();
    assertEquals("commands.linkTo \"Zeta\"", new LinkToCommand(null, mid).getLabel());

    mid.linkTo(zeta, zeta.getSlot("out"), mid.getSlot("in"));
    assertEquals("out slot:/Logic/Mid in", row(zeta));
    assertEquals("in slot:/Logic/Zeta out", row(mid));
  }

  /** The first row's slot, other path and other slot. */
  static String row(BComponent c) throws Exception
  {
    BLinkSheet sheet = new BLinkSheet();
    sheet.loadValue(c);
    TableModel m = ((BTable)((BBorderPane)sheet.getContent()).getContent()).getModel();
    assertEquals(1, m.getRowCount());
    return m.getValueAt(0, 0) + " " + m.getValueAt(0, 2) + " " + m.getValueAt(0, 3);
  }
}
