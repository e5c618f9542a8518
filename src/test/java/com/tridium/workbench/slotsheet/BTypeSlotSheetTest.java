package com.tridium.workbench.slotsheet;

import static org.junit.Assert.assertEquals;

import com.tridium.workbench.shell.BGeneralOptions;
import com.tridium.workbench.shell.WindowlessWbShell;

import javax.baja.naming.BOrd;
import javax.baja.ui.table.TableModel;
import javax.baja.workbench.BWbProfile;

import org.junit.Test;

/** A type's frozen slots in the type slot sheet, opened on its type ord. */
public class BTypeSlotSheetTest
{
  @Test public void slotsOfAType() throws Exception
  {
    WindowlessWbShell shell = new WindowlessWbShell(BWbProfile.TYPE);
    shell.hyperlink(BOrd.make("local:|type:workbench:GeneralOptions"));
    TableModel m = ((BTypeSlotSheet)shell.getActiveView()).table.getModel();
    assertEquals(BGeneralOptions.TYPE.getSlotsArray().length, m.getRowCount());
    assertEquals("autoLogoffPeriod", m.getValueAt(2, 2));
  }
}
