/*
 * Lets a user edit a string property by choosing one of five network names from a Workbench
 * drop-down. initFields creates the drop-down and the name array. The constructor then installs
 * the drop-down and links its events, so edits mark the editor as modified. Loading refills the
 * list and selects the name that matches the stored string, and saving returns the selected name.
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

public class BJciNetworkTypeFE extends BWbFieldEditor
{

  public BJciNetworkTypeFE()
  {
    // field is null until initFields runs, so this call has to come before setContent and linkTo.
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
    String network=((BString)value).getString();

    field.getList().removeAllItems();
    try
    {
      field.getList().setSelectedIndex(0);
        for(int i=0; i<networks.length; i++)
        {
          String s1=SlotPath.unescape(networks[i]);
          
          field.getList().addItem(s1);
          // A stored "MODBUS TCP" matches at i=4. The comparison is exact and case-sensitive, so
          // "Modbus TCP" does not change the selection.
          if(s1.equals(network)) field.getList().setSelectedIndex(i);
        }
    }
    catch (Exception e)
    {
    }
  }

  protected BObject doSaveValue(BObject value, Context cx)
  {
    return BString.make(((String)field.getList().getSelectedItem()));
  }

  private final void initFields()
  {
    this.field = new javax.baja.ui.BListDropDown();
    networks = new String[]
    {
       "N2", "MSTP", "BACNET IP", "MODBUS ASYNC", "MODBUS TCP"
    };
  }

  public static final Type TYPE = Sys.loadType(com.rennovio.jciAutoImport.BJciNetworkTypeFE.class);
  BListDropDown field;
  String[] networks;
}
