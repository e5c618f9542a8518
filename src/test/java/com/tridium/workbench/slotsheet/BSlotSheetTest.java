package com.tridium.workbench.slotsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tridium.ui.BOptionDialog;
import com.tridium.ui.awt.ModalAnswer;
import com.tridium.workbench.shell.BNiagaraWbFrame;
import com.tridium.workbench.shell.BNiagaraWbShell;
import com.tridium.workbench.shell.WindowlessWbShell;

import java.awt.GraphicsEnvironment;

import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.TempStation;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.table.TableModel;
import javax.baja.workbench.BWbProfile;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;

/**
 * A station component's slots in the slot sheet, and Config Facets on a dynamic property; the
 * facets dialog needs a screen, so that part runs in the display run (xvfb-run -a mvn test).
 */
public class BSlotSheetTest
{
  @Rule public TempStation tmp = new TempStation();

  @Test public void slotsOfAComponentAndConfigFacets() throws Exception
  {
    BComponent plant = new BComponent();
    tmp.station.add("Plant", plant);
    BBoiler boiler = new BBoiler();
    plant.add("Boiler", boiler);
    boiler.add("flowTemp", BDouble.make(55), 0, BFacets.make("max", BDouble.make(100)), null);
    tmp.station.start();

    boolean screen = !GraphicsEnvironment.isHeadless();
    BNiagaraWbShell shell = screen ? new BNiagaraWbFrame(BWbProfile.TYPE) : new WindowlessWbShell(BWbProfile.TYPE);
    shell.hyperlink(BOrd.make("station:|slot:/Plant/Boiler|view:workbench:SlotSheet"));
    BSlotSheet sheet = (BSlotSheet)shell.getActiveView();
    TableModel m = sheet.table.getModel();
    assertEquals(4, m.getRowCount());
    assertEquals("void (void)", m.getValueAt(1, 6));
    assertEquals("alarm", m.getValueAt(2, 2));
    assertEquals("max=baja:Double:100.0", m.getValueAt(3, 7));
    sheet.table.getSelection().select(0, true);
    assertFalse(sheet.configFacets.isEnabled());   // frozen
    sheet.table.getSelection().select(3, true);
    assertTrue(sheet.configFacets.isEnabled());

    Assume.assumeTrue(screen);
    ModalAnswer.<BOptionDialog>next(d -> { type(d, "min=baja:Double:0|max=baja:Double:90"); d.close(BDialog.OK); });
    sheet.configFacets.invoke();
    assertEquals("min=baja:Double:0.0|max=baja:Double:90.0", boiler.getSlotFacets(boiler.getSlot("flowTemp")).toString());
    assertEquals("min=baja:Double:0.0|max=baja:Double:90.0", m.getValueAt(3, 7));
  }

  static void type(BWidget w, String text)
  {
    if (w instanceof BTextField) ((BTextField)w).setText(text);
    for (BWidget k : w.getChildWidgets()) type(k, text);
  }

  public static class BBoiler extends BComponent
  {
    public static final Property setpoint = newProperty(0, 70.0, null);
    public static final Action fire = newAction(0, null);
    public static final Topic alarm = newTopic(0, null);
    public void doFire() {}
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BBoiler.class);
  }
}
