/*
 * Lets a user edit a string property by choosing a device type label from a fixed list in a
 * Workbench drop-down. Each label pairs a type code with a protocol in parentheses. initFields
 * creates the drop-down and the label array before the constructor shows it and links its events.
 * doLoadValue rebuilds the list on every load and selects the entry equal to the stored string.
 * doSaveValue returns the selected label.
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

public class BJciN2DeviceTypeFE extends BWbFieldEditor
{

  public BJciN2DeviceTypeFE()
  {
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
    String n2type=((BString)value).getString();

    field.getList().removeAllItems();
    try
    {
      
        field.getList().setSelectedIndex(0);
        for(int i=0; i<n2types.length; i++)
        {
          String s1=SlotPath.unescape(n2types[i]);
          
          field.getList().addItem(s1);
          // A stored value must equal a whole label, protocol included: "VMA (N2B)" selects index
          // 8, but "VMA" on its own does not change the selection.
          if(s1.equals(n2type)) field.getList().setSelectedIndex(i);
        }
    }
    catch (Exception e)
    {
    }
  }

  protected BObject doSaveValue(BObject value, Context cx)
  {
    // The full label, including the parenthesised protocol, is what gets stored.
    return BString.make(((String)field.getList().getSelectedItem()));
  }

  private final void initFields()
  {
    this.field = new javax.baja.ui.BListDropDown();
    
    n2types = new String[]
    {
       "","VND (N2Open)", "PCV (N2Open)", "FX (N2Open)", "MIG (N2Open)", "TEC (N2Open)", "UNT (N2Open)", "VAV (N2Open)", "VMA (N2B)", "DX (DX9100)", "TC (TC9100)", "XTM (XT9100)", "EM1000 (Modbus Async)", "EM2000 (BACnet IP)", "EM3000 (Modbus TCP)", "WT4000 (BACnet IP)"
    };

  }

  public static final Type TYPE = Sys.loadType(com.rennovio.jciAutoImport.BJciN2DeviceTypeFE.class);
  BListDropDown field;
  String[] n2types;
}
