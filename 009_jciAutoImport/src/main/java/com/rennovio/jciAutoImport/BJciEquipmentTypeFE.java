/*
 * Lets a user edit a string property by picking an equipment category from a fixed list in a
 * Workbench drop-down. The constructor builds the list model first, and then installs it as the
 * content. Loading clears and refills the list, then selects the label equal to the stored string.
 * Saving returns the selected label as a string, and changes in the drop-down mark the editor as
 * modified.
 */
package com.rennovio.jciAutoImport;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BJciEquipmentTypeFE extends BWbFieldEditor
{

  public BJciEquipmentTypeFE()
  {
    // initFields must run first, because setContent and both links use field, which is null until
    // it is created.
    initFields();
    setContent(field);
    
    linkTo("la",field,BListDropDown.valueModified,setModified);
    linkTo("lb",field,BListDropDown.actionPerformed,actionPerformed);
  }

  public Type getType()
  {
    return TYPE;
  }

  protected void doSetReadonly(boolean readonly)
  {
    field.setDropDownEnabled(!readonly);
  }

  protected void doLoadValue(BObject value, Context cx)
  {    
    String equiptype=((BString)value).getString();

    field.getList().removeAllItems();
    try
    {
      
        field.getList().setSelectedIndex(0);
        for(int i=0; i<equiptypes.length; i++)
        {
          String s1=SlotPath.unescape(equiptypes[i]);
          
          field.getList().addItem(s1);
          // Matching uses the unescaped label: a stored "Chiller" selects index 3, while a value
          // missing from the list leaves the selection as it was.
          if(s1.equals(equiptype)) field.getList().setSelectedIndex(i);
        }
    }
    catch (Exception e)
    {
    }
  }

  protected BObject doSaveValue(BObject value, Context cx)
  {
    // Returns the label text itself, so a save followed by a load selects the same entry again.
    return BString.make(((String)field.getList().getSelectedItem()));
  }

  private final void initFields()
  {
    this.field = new javax.baja.ui.BListDropDown();
    equiptypes = new String[]
    {
       "", "Ahu", "Boiler", "Chiller", "CRAC", "ElectricMeter", "FanCoilUnit", "FumeHood", "HeatPump", "RooftopUnit", "SimplePlant",
       "StatGateway", "UnitVentilator", "VavBox"
    };
  }

  public static final Type TYPE = Sys.loadType(com.rennovio.jciAutoImport.BJciEquipmentTypeFE.class);
  BListDropDown field;
  String[] equiptypes;
}
