package com.tridium.jcin2;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;

import javax.baja.driver.ui.device.BDeviceManager;
import javax.baja.workbench.mgr.BLearnTable;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrController;

import org.junit.After;
import org.junit.Test;

import com.tridium.jcin2.job.BDeviceDiscoveryConfig;
import com.tridium.jcin2.ui.device.BJciN2DeviceManager;
import com.tridium.workbench.util.WbViewEventWorker;

/**
 * The N2 device manager on the line stand-in's network (N2Line opens the comm behind the network's
 * licence check). The discover dialog needs a window, so the test submits the job its OK submits;
 * it adds and matches with the quick commands, which commit without their dialog.
 */
public class BJciN2DeviceManagerTest
{
  N2Line line;

  @After public void close() throws Exception { line.close(); }

  /** The manager on the line's network discovers addresses 1 to 6 and quick-adds the four found in two steps. */
  BLearnTable discoverAndAddInTwoSteps(BDeviceManager mgr) throws Exception
  {
    line = new N2Line();
    mgr.loadValue(line.net);
    MgrController c = mgr.getController();
    c.learnMode.setSelected(true);
    BDeviceDiscoveryConfig cfg = new BDeviceDiscoveryConfig();
    cfg.setStopAddress(6);
    mgr.getLearn().setJob(line.net.submitDeviceDiscoveryJob(cfg));
    BLearnTable learn = mgr.getLearn().getTable();
    while (learn.getModel().getRowCount() < 4) Thread.sleep(20);

    learn.getSelection().select(0, 1);
    c.quickAdd.invoke();
    learn.getSelection().deselectAll();
    learn.getSelection().select(2, 3);   // a second add from the same discovery
    c.quickAdd.invoke();
    assertEquals("1 N2Open, 2 N2Open, 3 VMA (N2B), 4 DX-9100 Digital Controller, ", devices());
    return learn;
  }

  @Test(timeout = 30000) public void discoverAddInTwoStepsThenMatch() throws Exception
  {
    BJciN2DeviceManager mgr = new BJciN2DeviceManager();
    BLearnTable learn = discoverAndAddInTwoSteps(mgr);
    MgrController c = mgr.getController();
    // the adds' events queue table reloads on the view event worker, each clearing the selection
    CountDownLatch reloaded = new CountDownLatch(1);
    WbViewEventWorker.getInstance().invokeLater(reloaded::countDown);
    reloaded.await();

    BJciN2Device vma = (BJciN2Device)line.net.getDevices()[2];
    vma.setAddress(9);
    BMgrTable table = mgr.getModel().getTable();
    table.reload();
    table.getSelection().select(2);
    learn.getSelection().deselectAll();
    learn.getSelection().select(2);
    c.updateCommands();
    c.quickMatch.invoke();
    assertEquals(3, vma.getAddress());
  }

  /** 017's convert manager shares the N2 controller's commit: its second add must commit too. */
  @Test(timeout = 30000) public void convertManagerAddsInTwoSteps() throws Exception
  {
    discoverAndAddInTwoSteps(new com.rennovio.jciN2Parser.ui.BJciDeviceConvertManager());
  }

  String devices()
  {
    String s = "";
    for (javax.baja.driver.BDevice d : line.net.getDevices())
      s += ((BJciN2Device)d).getAddress() + " " + ((BJciN2Device)d).getControllerType() + ", ";
    return s;
  }
}
