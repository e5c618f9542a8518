package com.rennovio.jciFxDriverAppliance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The library editor's jobs, driven headless through the editor's own load, edit and save code
 * (the dialog is built without a native window).
 */
public class BJciLibraryEditorTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private String copy(String name) throws Exception
  {
    File f = new File(tmp.getRoot(), name);
    Files.copy(getClass().getResourceAsStream("/jciFxDriverAppliance/" + name), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
    return "file:" + f.getAbsolutePath();
  }

  @Test public void loadEditSaveReadBack() throws Exception
  {
    String lib = copy("vavLib.xml");
    BJciLibraryEditor ed = new BJciLibraryEditor();
    ed.populateFromExistingLib(lib);
    assertEquals(0, ed.libraryTypeDropDown.getSelectedIndex());
    assertEquals("VAV box", ed.libraryDescEdit.getText());
    assertEquals(3, ed.origptrows.size());
    BJciFXOrigLibraryPoint zone = (BJciFXOrigLibraryPoint)ed.origptrows.get(0);
    assertTrue(zone.getAlarmEnabled());
    assertEquals("10", zone.getTrendInterval());

    // edit the second point, then cancel an edit of the first
    ed.FxOrigtable.getSelection().select(1, true);
    ed.doFillPointEdit((BJciFXOrigLibraryPoint)ed.origptrows.get(1));
    ed.stdNameEdit.setText("SA-F");
    ed.importCheck.setSelected(true);
    ed.doSave(null);
    ed.FxOrigtable.getSelection().select(0, true);
    ed.stdNameEdit.setText("XX");
    ed.doCancel();
    assertEquals("ZN-T", ed.stdNameEdit.getText());

    // delete the third, add a new one
    ed.FxOrigtable.getSelection().select(2, true);
    ed.doDeletePoint();
    ed.doNewPoint();
    assertEquals(3, ed.origptrows.size());

    ed.authorNameEdit.setText("editor");
    ed.updateLibraryInfo(lib);

    BJciLibraryEditor back = new BJciLibraryEditor();
    back.populateFromExistingLib(lib);
    assertEquals("editor", back.authorNameEdit.getText());
    assertEquals(3, back.origptrows.size());
    BJciFXOrigLibraryPoint flow = (BJciFXOrigLibraryPoint)back.origptrows.get(1);
    assertEquals("SA-F", flow.getStandardName());
    assertTrue(flow.getImportEnabled());
    assertTrue(((BJciFXOrigLibraryPoint)back.origptrows.get(0)).getAlarmEnabled());
    assertEquals("nviSomething", ((BJciFXOrigLibraryPoint)back.origptrows.get(2)).getProfileName());
  }

  @Test public void profileNameWithASpaceSavesAndReadsBack() throws Exception
  {
    String lib = copy("vavLib.xml");
    BJciLibraryEditor ed = new BJciLibraryEditor();
    ed.populateFromExistingLib(lib);
    ((BJciFXOrigLibraryPoint)ed.origptrows.get(0)).setProfileName("nvi Space Temp");
    ed.updateLibraryInfo(lib);

    BJciLibraryEditor back = new BJciLibraryEditor();
    back.populateFromExistingLib(lib);
    assertEquals(3, back.origptrows.size());
    assertEquals("nvi Space Temp", ((BJciFXOrigLibraryPoint)back.origptrows.get(0)).getProfileName());
    assertEquals("nvoFlow", ((BJciFXOrigLibraryPoint)back.origptrows.get(1)).getProfileName());
  }

  @Test public void fecGraphicsEditReadBack() throws Exception
  {
    String lib = copy("ahuLib.xml");
    BJciLibraryEditor ed = new BJciLibraryEditor();
    ed.populateFromExistingLib(lib);
    assertEquals(1, ed.libraryTypeDropDown.getSelectedIndex());
    assertEquals(1, ed.fxfecgraphicrows.size());
    assertEquals("Present Value", ((BJciFXFECLibraryPoint)ed.fxfecptrows.get(0)).getBacnetProperty());

    ed.FECGraphicstable.getSelection().select(0, true);
    ed.doFillGraphicEdit((BJciLibraryGraphicInfo)ed.fxfecgraphicrows.get(0));
    ed.File3NameEdit.setText("AhuFull");
    ed.doSaveGraphic(null);
    ed.doNewGraphic();
    ed.FECGraphicstable.getSelection().select(1, true);
    ed.doFillGraphicEdit((BJciLibraryGraphicInfo)ed.fxfecgraphicrows.get(1));
    ed.stdGraphicDescriptorEdit.setText("HX1File");
    ed.File1NameEdit.setText("AhuHx");
    ed.doSaveGraphic(null);
    ed.updateLibraryInfo(lib);

    BJciLibraryEditor back = new BJciLibraryEditor();
    back.populateFromExistingLib(lib);
    assertEquals(2, back.fxfecgraphicrows.size());
    BJciLibraryGraphicInfo g = (BJciLibraryGraphicInfo)back.fxfecgraphicrows.get(0);
    assertEquals("AhuMixed", g.getFile1Name());
    assertEquals("AhuFull", g.getFile3Name());
    assertTrue(g.getFile1exportTag());
    assertEquals("AhuHx", ((BJciLibraryGraphicInfo)back.fxfecgraphicrows.get(1)).getFile1Name());
  }

  @Test public void savingTwoGraphicsKeepsEachDescriptor() throws Exception
  {
    BJciLibraryEditor ed = new BJciLibraryEditor();
    ed.populateFromExistingLib(copy("ahuLib.xml"));
    ed.doNewGraphic();
    ed.FECGraphicstable.getSelection().select(1, true);
    ed.doFillGraphicEdit((BJciLibraryGraphicInfo)ed.fxfecgraphicrows.get(1));
    ed.stdGraphicDescriptorEdit.setText("HX1File");
    ed.doSaveGraphic(null);

    // both graphics selected, the form filled from the first, a third file name set on both
    ed.FECGraphicstable.getSelection().select(0, 1, true);
    ed.doFillGraphicEdit((BJciLibraryGraphicInfo)ed.fxfecgraphicrows.get(0));
    ed.File3NameEdit.setText("AhuFull");
    ed.doSaveGraphic(null);
    BJciLibraryGraphicInfo second = (BJciLibraryGraphicInfo)ed.fxfecgraphicrows.get(1);
    assertEquals("AhuFull", second.getFile3Name());
    assertEquals("HX1File", second.getGraphicFileDescriptor());
    assertEquals("PX1File", ((BJciLibraryGraphicInfo)ed.fxfecgraphicrows.get(0)).getGraphicFileDescriptor());
  }

  @Test public void startingRowsFromApdCafAndCsv() throws Exception
  {
    BJciLibraryEditor ed = new BJciLibraryEditor();
    ed.populateFromAPDFile(copy("v3.apd"));
    assertEquals("North Campus", ed.libraryDescEdit.getText());
    assertEquals(3, ed.origptrows.size());
    assertEquals("nciSetpoints", ((BJciFXOrigLibraryPoint)ed.origptrows.get(2)).getProfileName());

    ed.populateFromAPDFile(copy("v4.apd"));
    assertEquals(2, ed.origptrows.size());
    assertEquals("nciSetpoints", ((BJciFXOrigLibraryPoint)ed.origptrows.get(1)).getStandardName());

    ed.populateFromCAFFile(copy("vav.caf"));
    assertEquals(1, ed.libraryTypeDropDown.getSelectedIndex());
    assertEquals("PCT VAV Single Duct", ed.libraryDescEdit.getText());
    assertEquals("6.1", ed.versionNumberEdit.getText());
    assertEquals(2, ed.fxfecptrows.size());
    assertEquals("3", ((BJciFXFECLibraryPoint)ed.fxfecptrows.get(0)).getCAFBacoid());
    assertEquals("SETPT", ((BJciFXFECLibraryPoint)ed.fxfecptrows.get(1)).getStandardName());

    ed.populatefromWT4000File(copy("stat.csv"));
    assertEquals(2, ed.libraryTypeDropDown.getSelectedIndex());
    assertEquals("1.0", ed.versionNumberEdit.getText());
    assertEquals(3, ed.fxwt4000ptrows.size());
    BJciWT4000LibraryPoint bit = (BJciWT4000LibraryPoint)ed.fxwt4000ptrows.get(1);
    assertEquals("101", bit.getModbusRegister());
    assertEquals("06", bit.getRegisterBit());
    assertEquals("H", ((BJciWT4000LibraryPoint)ed.fxwt4000ptrows.get(2)).getRegisterByte());
    assertEquals("", ((BJciWT4000LibraryPoint)ed.fxwt4000ptrows.get(0)).getRegisterBit());
  }

  @Test public void apdBelowVersion3IsRefusedAfterAGoodOne() throws Exception
  {
    BJciLibraryEditor ed = new BJciLibraryEditor();
    ed.populateFromAPDFile(copy("v4.apd"));
    assertEquals(2, ed.origptrows.size());
    try
    {
      ed.populateFromAPDFile(copy("old.apd"));
      fail();
    }
    catch (UnsupportedOperationException e)
    {
      // the refusal's message dialog, which has no window here
    }
    assertEquals("nviSpaceTemp", ((BJciFXOrigLibraryPoint)ed.origptrows.get(0)).getProfileName());
  }
}
