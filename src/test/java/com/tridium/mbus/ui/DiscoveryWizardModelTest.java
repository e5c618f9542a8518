package com.tridium.mbus.ui;

import static org.junit.Assert.*;

import javax.baja.ui.BTextField;
import javax.baja.ui.ToggleCommand;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import org.junit.Test;

import com.tridium.mbus.enums.BMbusDeviceTypeId;
import com.tridium.mbus.types.BMbusSecondaryAddressFilters;

/**
 * The device manager's discovery wizard, stepped without its window: in the secondary search mode
 * finish hands the manager the filters entered in the second step's filter editor.
 */
public class DiscoveryWizardModelTest
{
  @Test public void secondaryModeFinishesWithTheFiltersOfItsSecondStep() throws Exception
  {
    DiscoveryWizardModel model = new DiscoveryWizardModel();
    model.init();
    java.lang.reflect.Field f = DiscoveryWizardModel.class.getDeclaredField("modeSelectPane");
    f.setAccessible(true);
    ((ToggleCommand)((javax.baja.ui.BAbstractButton)((BDiscoveryModeSelectPane)f.get(model)).getChildWidgets()[4]).getCommand()).setSelected(true);
    model.next();

    f = DiscoveryWizardModel.class.getDeclaredField("secondaryAddressInfo");
    f.setAccessible(true);
    BMbusSecondaryAddressFE fe = (BMbusSecondaryAddressFE)f.get(model);
    javax.baja.ui.BWidget[] w = fe.getContent().getChildWidgets();
    ((BTextField)w[1]).setText("tstx");
    ((BWbFieldEditor)w[4]).loadValue(BMbusDeviceTypeId.water);
    ((BTextField)w[7]).setText("2");
    assertTrue(model.finish());

    assertTrue(model.isSecondaryDiscover());
    BMbusSecondaryAddressFilters filters = model.getFilters();
    assertEquals("TST", filters.getManufacturer());
    assertEquals(BMbusDeviceTypeId.water, filters.getDeviceTypeId());
    assertEquals(2, filters.getVersionNumber());
  }
}
