package com.rennovio.jciAutoImport;

import static org.junit.Assert.*;

import javax.baja.sys.BString;
import javax.baja.workbench.TestWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import org.junit.Test;

/**
 * The device row's type is edited by the field editor its facets name, in a workbench shell:
 * it lists the device types, selects the stored one and saves the chosen label.
 */
public class BJciN2DeviceTypeFETest
{
  @Test public void listsTheTypesAndSavesTheChosenLabel() throws Exception
  {
    BWbFieldEditor fe = BWbFieldEditor.makeFor(BString.make("VMA (N2B)"), BJciAutoDeviceAdd.n2DeviceType.getFacets());
    new TestWbShell("local:|file:/").resolving().setContent(fe);
    fe.loadValue(BString.make("VMA (N2B)"));
    javax.baja.ui.list.BList list = ((BJciN2DeviceTypeFE)fe).field.getList();
    assertEquals(16, list.getItemCount());
    assertEquals("TC (TC9100)", list.getItem(10));
    assertEquals(8, list.getSelectedIndex());
    list.setSelectedIndex(13);
    assertEquals("EM2000 (BACnet IP)", fe.saveValue().toString());
  }
}
