package com.tridium.workbench.propsheet;

import static org.junit.Assert.assertEquals;

import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import org.junit.Test;

/** The property sheet: a row per property, edited in its field editor and saved back. */
public class BPropertySheetTest
{
  @Test public void anEditedPropertyIsSaved() throws Exception
  {
    BComponent c = new BComponent();
    c.add("count", BInteger.make(3));

    BPropertySheet view = new BPropertySheet();
    view.loadValue(c);
    BComplexEntry row = (BComplexEntry)view.sheet.root.get("e_count");
    BWbFieldEditor fe = row.editor;
    fe.loadValue(BInteger.make(42));
    fe.setModified();
    view.saveValue();

    assertEquals(42, ((BInteger)c.get("count")).getInt());
  }
}
