package com.tridium.mbus;

import static org.junit.Assert.*;

import javax.baja.workbench.mgr.BLearnTable;
import javax.baja.workbench.mgr.MgrController;

import org.junit.After;
import org.junit.Test;

import com.tridium.mbus.enums.BMbusDeviceTypeId;
import com.tridium.mbus.types.BMbusPrimaryAddressRange;
import com.tridium.mbus.ui.BMbusDeviceManager;

/**
 * The M-Bus device manager on the meter stand-in's network (MbusLine opens the comm behind the
 * network's licence check). The discovery wizard needs a window, so the test submits the address
 * range search that the wizard's address mode submits; the manager follows it with the discovery
 * job, and the quick add commits the learned meters without the edit dialog.
 */
public class BMbusDeviceManagerTest
{
  MbusLine line;

  @After public void close() throws Exception { line.close(); }

  @Test(timeout = 30000) public void addressSearchIsFollowedByDiscoveryAndTheMetersAreAdded() throws Exception
  {
    line = new MbusLine(false, true);
    BMbusDeviceManager mgr = new BMbusDeviceManager();
    mgr.loadValue(line.net);
    MgrController c = mgr.getController();
    c.learnMode.setSelected(true);
    BMbusPrimaryAddressRange range = new BMbusPrimaryAddressRange();
    range.setStart(1);
    range.setEnd(4);
    mgr.getLearn().setJob(line.net.submitPrimaryDiscoverRangeJob(range));
    BLearnTable learn = mgr.getLearn().getTable();
    while (learn.getModel().getRowCount() < 3) Thread.sleep(20);

    learn.getSelection().selectAll();
    c.updateCommands();
    c.quickAdd.invoke();
    BMbusDevice[] devs = line.net.getChildren(BMbusDevice.class);
    assertEquals(3, devs.length);
    assertEquals(2, devs[1].getPrimaryAddress());
    assertEquals("2345678974520207", devs[1].getSecondaryAddress());
    assertEquals(BMbusDeviceTypeId.water, devs[1].getDeviceTypeId());
  }
}
