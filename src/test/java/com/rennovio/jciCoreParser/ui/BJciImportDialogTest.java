package com.rennovio.jciCoreParser.ui;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.baja.workbench.TestWbShell;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.control.BNumericWritable;
import javax.baja.ui.event.BMouseEvent;

import org.junit.Assume;
import org.junit.Test;

import com.rennovio.jciBacnetParser.BJciBacNetParseApd;
import com.rennovio.jciFxDriver.appliance.BJCIOptions;
import com.rennovio.jciN2Parser.BJciParseApd;
import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciN2ODevice;
import com.tridium.ui.ShellManager;
import com.tridium.ui.UiEnv;
import com.tridium.ui.awt.AwtDialogPeer;

/**
 * With the review option on, a parser with a shell shows its points in the review dialog; a user
 * renames the first one, clicks its read-only cell and presses Update, and the parser adds the
 * points as edited, under the names given there. Needs a screen (the display profile).
 */
public class BJciImportDialogTest
{
  @Test public void editedRowsAreApplied() throws Exception
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    BJCIOptions.make().setReviewPointsOnImport(true);
    answer(d -> {
      d.ImportPointstable.getSelection().select(0, true);
      ((BJciImportDialog.ImportPointController)d.ImportPointstable.getController()).cellPressed(new BMouseEvent(), 0, 2);
      d.nameEdit.setText("ZoneTemp");
    });
    try
    {
      BJciN2Network net = new BJciN2Network();
      BJciN2ODevice dev = new BJciN2ODevice();
      net.add("Fx1", dev);
      BJciParseApd p = new BJciParseApd();
      p.shell = new TestWbShell(UiEnv.get().makeFramePeer("import"), "local:|station:|slot:/");
      p.setLocalDevice(dev);
      p.setSysLibFileName("");
      assertFalse(p.setImportFile("src/test/resources/jciN2Parser/fx.apd"));
      p.setDeviceInfo(net, "Fx1", new Integer(9));
      assertEquals(0, p.startParse());

      assertTrue(dev.getPoints().get("ZoneTemp") instanceof BNumericWritable);
      assertNull(dev.getPoints().get("ZN$2dT"));
      assertTrue(dev.getPoints().get("CLG$2dSP") instanceof BNumericWritable);
    }
    finally { BJCIOptions.make().setReviewPointsOnImport(false); }
  }

  /** A BACnet APD without a library: the row named from the description is renamed, and the name stands. */
  @Test public void bacnetApdRenameStands() throws Exception
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    BJCIOptions.make().setReviewPointsOnImport(true);
    answer(d -> {
      d.ImportPointstable.getSelection().select(0, true);
      ((BJciImportDialog.ImportPointController)d.ImportPointstable.getController()).cellPressed(new BMouseEvent(), 0, 0);
      d.nameEdit.setText("ZoneTemp");
    });
    try
    {
      BBacnetDevice dev = new BBacnetDevice();
      new BBacnetNetwork().add("Ahu1", dev);
      BJciBacNetParseApd p = new BJciBacNetParseApd();
      p.shell = new TestWbShell(UiEnv.get().makeFramePeer("import"), "local:|station:|slot:/");
      p.setLocalDevice(dev);
      assertFalse(p.setImportFile("src/test/resources/jciBacnetParser/ahu.apd"));
      assertEquals(0, p.startParse());

      assertNotNull(dev.getPoints().get("ZoneTemp"));
      assertNull(dev.getPoints().get("Zone$20Temp"));
      assertNotNull(dev.getPoints().get("Occupancy"));
    }
    finally { BJCIOptions.make().setReviewPointsOnImport(false); }
  }

  /** When the review dialog shows (the test thread waits in it), edits it, saves the row and presses Update. */
  static void answer(java.util.function.Consumer<BJciImportDialog> edit) throws Exception
  {
    Class.forName("java.awt.event.MouseEvent");
    Thread main = Thread.currentThread();
    new Thread(() -> {
      for (int i = 0; i < 300; i++, sleep())
        for (Window w : Window.getWindows())
          if (w instanceof AwtDialogPeer && w.isShowing() && java.util.Arrays.toString(main.getStackTrace()).contains("WaitDispatchSupport.enter"))
          {
            BJciImportDialog d = (BJciImportDialog)((ShellManager)((AwtDialogPeer)w).getComponent(0)).getShell();
            EventQueue.invokeLater(() -> {
              try
              {
                edit.accept(d);
                d.doSave(null);
                d.doUpdate();
              }
              catch (Exception e) { d.close(); throw new RuntimeException(e); }
            });
            return;
          }
    }).start();
  }

  static void sleep() { try { Thread.sleep(100); } catch (InterruptedException e) { } }
}
