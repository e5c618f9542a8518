package com.tridium.workbench.propsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tridium.workbench.shell.WindowlessWbShell;

import javax.baja.control.BBooleanWritable;
import javax.baja.control.util.BOverride;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BStation;
import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuItem;
import javax.baja.workbench.BWbProfile;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.nav.menu.BNavMenuAgent;

import org.junit.Test;

/**
 * The property sheet: a row per property, edited in its field editor and saved back; in a shell,
 * on a component of a station, the edit enables the shell's save, and a row's menu invokes the
 * actions of its component.
 */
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

  @Test public void inAShellEditSaveAndInvokeAnAction() throws Exception
  {
    BStation station = new BStation();
    BComponent folder = new BComponent();
    BBooleanWritable fan = new BBooleanWritable();
    folder.add("fan", fan);
    folder.add("count", BInteger.make(3));
    station.add("folder", folder);
    station.start();
    try
    {
      WindowlessWbShell shell = new WindowlessWbShell(BWbProfile.TYPE);
      shell.hyperlink(BOrd.make("station:|slot:/folder"));
      BPropertySheet view = (BPropertySheet)shell.getActiveView();
      BWbFieldEditor fe = ((BComplexEntry)view.sheet.root.get("e_count")).editor;
      fe.loadValue(BInteger.make(7));
      fe.setModified();
      assertTrue(shell.getSaveCommand().isEnabled());
      shell.getSaveCommand().invoke();
      assertEquals(7, ((BInteger)folder.get("count")).getInt());

      fan.active(new BOverride());
      BPropertyEntry row = (BPropertyEntry)view.sheet.root.get("e_fan");
      BMenu menu = BNavMenuAgent.makeFor(fan).makeMenu(row, fan);
      ((BMenuItem)menu.get("auto")).getCommand().invoke();
      assertFalse(fan.getOut().getStatus().isOverridden());
    }
    finally { station.stop(); }
  }
}
