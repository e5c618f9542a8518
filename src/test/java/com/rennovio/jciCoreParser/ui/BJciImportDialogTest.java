package com.rennovio.jciCoreParser.ui;

import static org.junit.Assert.*;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;

import javax.baja.workbench.TestWbShell;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.sys.BFacets;
import javax.baja.ui.event.BMouseEvent;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import com.rennovio.jciBacnetParser.BJciBacNetParseApd;
import com.rennovio.jciBacnetParser.BJciBacnetParseWT4000CSV;
import com.rennovio.jciFxDriver.appliance.BJCIOptions;
import com.rennovio.jciN2Parser.BJciParseApd;
import com.rennovio.jciN2Parser.BJciParsePrn;
import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciN2ODevice;
import com.tridium.ui.UiEnv;
import com.tridium.ui.awt.ModalAnswer;

/**
 * With the review option on, a parser with a shell shows its points in the review dialog; a user
 * renames the first one, clicks its read-only cell and presses Update, and the parser adds the
 * points as edited, under the names given there. Needs a screen (the display profile).
 */
public class BJciImportDialogTest
{
  @Before public void reviewOn()
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    BJCIOptions.make().setReviewPointsOnImport(true);
  }

  @After public void reviewOff() { BJCIOptions.make().setReviewPointsOnImport(false); }

  @Test public void editedRowsAreApplied() throws Exception
  {
    renameFirstRow(2);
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

  /** A BACnet APD without a library: the row named from the description is renamed, and the name stands. */
  @Test public void bacnetApdRenameStands() throws Exception
  {
    renameFirstRow(0);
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

  /** A WT4000 .csv gateway point only renamed in the review keeps the units of its row. */
  @Test public void wt4000RenameKeepsTheUnits() throws Exception
  {
    File csv = File.createTempFile("gateway", ".csv");
    csv.deleteOnExit();
    Files.write(csv.toPath(), Files.readAllLines(new File("src/test/resources/jciBacnetParser/stat.csv").toPath()).subList(0, 2));
    renameFirstRow(0);
    BBacnetDevice dev = new BBacnetDevice();
    new BBacnetNetwork().add("Gw1", dev);
    BJciBacnetParseWT4000CSV p = new BJciBacnetParseWT4000CSV();
    p.shell = new TestWbShell(UiEnv.get().makeFramePeer("import"), "local:|station:|slot:/");
    p.setLocalDevice(dev);
    p.setSysLibFileName("src/test/resources/jciBacnetParser/statLib.xml");
    assertFalse(p.setImportFile(csv.getPath()));
    p.setDeviceInfo(null, "Gw1", 0);
    assertEquals(0, p.startParse());

    assertEquals("fahrenheit", ((BControlPoint)dev.getPoints().get("ZoneTemp")).getFacets().gets(BFacets.UNITS, null));
  }

  /** A PRN point only renamed in the review keeps the units of its row. */
  @Test public void prnRenameKeepsTheUnits() throws Exception
  {
    renameFirstRow(0);
    BJciN2Network net = new BJciN2Network();
    BJciN2ODevice dev = new BJciN2ODevice();
    net.add("Vav1", dev);
    BJciParsePrn p = new BJciParsePrn();
    p.shell = new TestWbShell(UiEnv.get().makeFramePeer("import"), "local:|station:|slot:/");
    p.setLocalDevice(dev);
    assertFalse(p.setImportFile("src/test/resources/jciN2Parser/vav.prn"));
    p.setDeviceInfo(net, "Vav1", new Integer(5));
    assertEquals(0, p.startParse());

    assertEquals("fahrenheit", ((BControlPoint)dev.getPoints().get("ZoneTemp")).getFacets().gets(BFacets.UNITS, null));
  }

  /** When the review dialog shows, selects the first row, clicks its cell in the column, names it ZoneTemp, saves the row and presses Update. */
  static void renameFirstRow(int column) throws Exception
  {
    ModalAnswer.<BJciImportDialog>next(d -> {
      d.ImportPointstable.getSelection().select(0, true);
      ((BJciImportDialog.ImportPointController)d.ImportPointstable.getController()).cellPressed(new BMouseEvent(), 0, column);
      d.nameEdit.setText("ZoneTemp");
      d.doSave(null);
      d.doUpdate();
    });
  }
}
