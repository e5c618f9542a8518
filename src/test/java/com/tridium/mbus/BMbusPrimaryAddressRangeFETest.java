package com.tridium.mbus;

import static org.junit.Assert.*;

import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.workbench.CannotSaveException;

import org.junit.Test;

import com.tridium.mbus.types.BMbusPrimaryAddressRange;
import com.tridium.mbus.ui.BMbusPrimaryAddressRangeFE;

/** The discovery wizard's address range step: a range is saved only when both ends are good. */
public class BMbusPrimaryAddressRangeFETest
{
  @Test public void savesOnlyAnOrderedRangeWithinTheBus() throws Exception
  {
    BMbusPrimaryAddressRange range = new BMbusPrimaryAddressRange();
    BMbusPrimaryAddressRangeFE fe = new BMbusPrimaryAddressRangeFE();
    fe.loadValue(range);
    BWidget[] f = fe.getContent().getChildWidgets();
    for (String[] bad : new String[][] { { "5", "3" }, { "0", "251" }, { "x", "3" } })
    {
      ((BTextField)f[0]).setText(bad[0]);
      ((BTextField)f[2]).setText(bad[1]);
      try { fe.saveValue(range, null); fail(bad[0] + ".." + bad[1]); } catch (CannotSaveException e) {}
    }
    assertEquals(250, range.getEnd());
    ((BTextField)f[0]).setText("5");
    ((BTextField)f[2]).setText("5");
    fe.saveValue(range, null);
    assertEquals(5, range.getStart());
    assertEquals(5, range.getEnd());
  }
}
