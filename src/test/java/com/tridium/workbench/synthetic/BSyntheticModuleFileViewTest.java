package com.tridium.workbench.synthetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tridium.workbench.shell.WindowlessWbShell;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.baja.naming.BOrd;
import javax.baja.sys.BString;
import javax.baja.ui.table.BTable;
import javax.baja.ui.treetable.TreeTableModel;
import javax.baja.workbench.BWbProfile;

import org.junit.Test;

/**
 * A synthetic module (.sjar) in its view: the types and their slots and enum entries from the
 * manifest, an unused dependency dropped, a file removed; save rewrites the zip.
 */
public class BSyntheticModuleFileViewTest
{
  @Test public void editAndSaveAModule() throws Exception
  {
    File sjar = new File(Files.createTempDirectory("sjar").toFile(), "demo.sjar");
    try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(sjar)))
    {
      z.putNextEntry(new ZipEntry("META-INF/module.xml"));
      z.write(("<module name='demo' vendor='Acme' vendorVersion='1.2'><dependencies><dependency name='old' vendor='x' vendorVersion='1'/></dependencies><types>"
        + "<type name='Pump' class='synth.demo.BPump' extends='javax.baja.sys.BComponent'><slots><property name='speed' type='baja:Double' flags='0' facets='' value='2.5'/></slots></type>"
        + "<type name='Mode' class='synth.demo.BMode' extends='javax.baja.sys.BFrozenEnum'><entries><entry name='off' ordinal='0'/></entries></type>"
        + "</types></module>").getBytes("UTF-8"));
      z.putNextEntry(new ZipEntry("docs/a.txt"));
      z.write("a".getBytes());
      z.putNextEntry(new ZipEntry("docs/b.txt"));
      z.write("b".getBytes());
    }

    WindowlessWbShell shell = new WindowlessWbShell(BWbProfile.TYPE);
    shell.hyperlink(BOrd.make("file:" + sjar.getAbsolutePath()));
    BSyntheticModuleFileView v = (BSyntheticModuleFileView)shell.getActiveView();
    assertEquals("2.5", v.typesFE.slotsFE.table.getModel().getValueAt(0, 6));
    ((BTable)field(v.typesFE, "table")).getSelection().select(1);
    assertEquals(1, ((BTable)field(v.typesFE.enumFE, "table")).getModel().getRowCount());

    SyntheticModuleFilesTab files = v.filesFE;
    ((TreeTableModel)files.table.getModel()).rowToNode(0).setExpanded(true);
    files.table.getSelection().select(1);                 // docs/a.txt
    files.removeButton.getCommand().invoke();
    v.versionFE.loadValue(BString.make("1.3"));
    v.versionFE.setModified();
    shell.save(v);

    try (ZipFile z = new ZipFile(sjar))
    {
      assertNull(z.getEntry("docs/a.txt"));
      assertEquals("b", new String(z.getInputStream(z.getEntry("docs/b.txt")).readAllBytes()));
      String xml = new String(z.getInputStream(z.getEntry("META-INF/module.xml")).readAllBytes(), "UTF-8");
      assertTrue(xml, xml.contains("vendorVersion=\"1.3\"") && !xml.contains("\"old\"") && xml.contains("extends=\"javax.baja.sys.BFrozenEnum\""));
    }
  }

  /** Rows removed together, folders never opened among them, go with their files; the other rows stay. */
  @Test public void removesSeveralRowsAtOnce() throws Exception
  {
    File sjar = new File(Files.createTempDirectory("sjar").toFile(), "demo.sjar");
    try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(sjar)))
    {
      z.putNextEntry(new ZipEntry("META-INF/module.xml"));
      z.write("<module name='demo' vendor='Acme' vendorVersion='1.2'><dependencies/><types/></module>".getBytes("UTF-8"));
      for (String n : new String[] { "docs/a.txt", "keep.txt", "old/x.txt" }) { z.putNextEntry(new ZipEntry(n)); z.write(n.getBytes()); }
    }
    WindowlessWbShell shell = new WindowlessWbShell(BWbProfile.TYPE);
    shell.hyperlink(BOrd.make("file:" + sjar.getAbsolutePath()));
    BSyntheticModuleFileView v = (BSyntheticModuleFileView)shell.getActiveView();
    v.filesFE.table.getSelection().select(new int[] { 0, 2 });  // docs and old
    v.filesFE.removeButton.getCommand().doInvoke();
    v.versionFE.setModified();
    shell.save(v);

    try (ZipFile z = new ZipFile(sjar))
    {
      assertNull(z.getEntry("docs/a.txt"));
      assertNull(z.getEntry("old/x.txt"));
      assertEquals("keep.txt", new String(z.getInputStream(z.getEntry("keep.txt")).readAllBytes()));
    }
  }

  /** A type whose supertype class is not here keeps it when another type is selected and the module saved. */
  @Test public void keepsAnUnknownSupertype() throws Exception
  {
    File sjar = new File(Files.createTempDirectory("sjar").toFile(), "demo.sjar");
    try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(sjar)))
    {
      z.putNextEntry(new ZipEntry("META-INF/module.xml"));
      z.write(("<module name='demo' vendor='Acme' vendorVersion='1.2'><dependencies/><types>"
        + "<type name='Pump' class='synth.demo.BPump' extends='javax.baja.sys.BComponent'><slots/></type>"
        + "<type name='Valve' class='synth.demo.BValve' extends='com.acme.BGone'><slots/></type>"
        + "</types></module>").getBytes("UTF-8"));
    }
    WindowlessWbShell shell = new WindowlessWbShell(BWbProfile.TYPE);
    shell.hyperlink(BOrd.make("file:" + sjar.getAbsolutePath()));
    BSyntheticModuleFileView v = (BSyntheticModuleFileView)shell.getActiveView();
    BTable types = (BTable)field(v.typesFE, "table");
    types.getSelection().select(1);
    types.getSelection().select(0);
    v.versionFE.setModified();
    shell.save(v);

    try (ZipFile z = new ZipFile(sjar))
    {
      String xml = new String(z.getInputStream(z.getEntry("META-INF/module.xml")).readAllBytes(), "UTF-8");
      assertTrue(xml, xml.contains("extends=\"com.acme.BGone\""));
    }
  }

  static Object field(Object o, String name) throws Exception
  {
    java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }
}
