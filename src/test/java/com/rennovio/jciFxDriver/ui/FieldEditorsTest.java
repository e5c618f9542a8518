package com.rennovio.jciFxDriver.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import com.rennovio.jciFxDriver.BJciDeviceMixIn;
import com.rennovio.jciFxDriver.BResourceFileInformation;

import javax.baja.workbench.TestWbShell;
import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Property;
import javax.baja.sys.TempHome;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import org.junit.Rule;
import org.junit.Test;

/** The field editors the device mix-in names for its properties, and the link ord editor. */
public class FieldEditorsTest
{
  @Rule public TempHome tmp = new TempHome("baja.home");
  TestWbShell shell = new TestWbShell("local:");

  /** The editor of the property's "fieldEditor" facet, in the shell, loaded with the value. */
  BWbFieldEditor editor(Property prop, BObject value)
  {
    BWbFieldEditor fe = BWbFieldEditor.makeFor(value, new BasicContext(prop.getFacets()));
    shell.setContent(fe);
    fe.loadValue(value);
    return fe;
  }

  @Test public void systemTypeListsTheModuleTypes() throws Exception
  {
    BSystemTypeFE fe = (BSystemTypeFE)editor(BJciDeviceMixIn.systemTypeOverride, BString.make("Fan Coil"));
    assertEquals(Files.readAllLines(new File("012_jciFxDriver/src/main/resources/com/rennovio/jciFxDriver/ui/SystemTypes.txt").toPath()).size() + 1, fe.field.getList().getItemCount());
    assertEquals("Fan Coil", fe.saveValue().toString());
    fe.loadValue(BString.make(""));
    assertNull(fe.saveValue());
  }

  /** A type the module's list lacks, e.g. the meters' "Electric Meter", is kept on save. */
  @Test public void systemTypeNotInTheListIsKept() throws Exception
  {
    BSystemTypeFE fe = (BSystemTypeFE)editor(BJciDeviceMixIn.systemTypeOverride, BString.make("Electric Meter"));
    assertEquals("Electric Meter", String.valueOf(fe.saveValue()));
  }

  @Test public void systemOfUnitsFallsBackToImperial() throws Exception
  {
    BSystemOfUnitsFE fe = new BSystemOfUnitsFE();
    fe.loadValue(BString.make("none"));
    assertEquals(1, fe.field.getSelectedIndex());
  }

  @Test public void resourceFileFillsLibraryAndGraphics() throws Exception
  {
    File lib = new File(tmp.newFolder("jciStandards", "sysLib"), "PCT-Vav-Sd.xml");
    Files.copy(new File("src/test/resources/jciFxDriver/PCT-Vav-Sd.xml").toPath(), lib.toPath(), StandardCopyOption.REPLACE_EXISTING);
    BResourceFileInformation info = new BResourceFileInformation();
    BResourceFileInformationFE fe = (BResourceFileInformationFE)editor(BJciDeviceMixIn.resourceFileInfo, info);

    fe.fieldResourceFile.setText("file:" + new File("src/test/resources/jciFxDriver/vav.caf").getAbsolutePath());
    assertSame(info, fe.saveValue());
    assertTrue(info.getSystemLibraryFile().toString(), info.getSystemLibraryFile().toString().endsWith("sysLib/PCT-Vav-Sd.xml"));
    assertEquals("VavBasic.px", info.getWBGraphicFileName());
    assertEquals(0, info.getSystemOfUnits());
  }

  @Test public void linkOrdIsSavedRelativeToItsSession() throws Exception
  {
    BLinkOrdFE fe = new BLinkOrdFE();
    fe.setSavedShell(shell);
    fe.loadValue(BOrd.make("ip:host|fox:|station:|slot:/a"));
    assertEquals("station:|slot:/a", fe.saveValue().toString());
    fe.setTextField("slot:/b");
    assertEquals("slot:/b", fe.getSavedOrd().toString());
  }
}
