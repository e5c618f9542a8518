/*
 * Lets a user edit a string property by choosing a schedule value kind (Boolean, Numeric or Enum)
 * from a Workbench drop-down. The constructor calls initFields to create the drop-down and the
 * option array, then installs the drop-down and links its events. doLoadValue refills the list and
 * selects the option equal to the stored string. doSaveValue converts the selection back into a
 * string.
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

public class BJciScheduleTypeFE extends BWbFieldEditor
{

  public BJciScheduleTypeFE()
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
    String schType=((BString)value).getString();

    field.getList().removeAllItems();
    try
    {
      field.getList().setSelectedIndex(0);
      for(int i=0; i<schTypes.length; i++)
      {
        String s1=SlotPath.unescape(schTypes[i]);
          
        field.getList().addItem(s1);
        // A stored "Enum" matches at i=2. Matching is case-sensitive, so a stored "enum" does not
        // change the selection.
        if(s1.equals(schType)) field.getList().setSelectedIndex(i);
      }
    }
    catch (Exception e)
    {
    }
  }

  protected BObject doSaveValue(BObject value, Context cx)
  {
    // The selected option text is saved unchanged, so it round-trips through doLoadValue.
    return BString.make(((String)field.getList().getSelectedItem()));
  }

  private final void initFields()
  {
    this.field = new javax.baja.ui.BListDropDown();
    // The order of this array fixes the index that doLoadValue selects for each stored value.
    schTypes = new String[]
    {
       "Boolean", "Numeric", "Enum"
    }; 
  }

  public static final Type TYPE = Sys.loadType(com.rennovio.jciAutoImport.BJciScheduleTypeFE.class);
  BListDropDown field;
  String[] schTypes;
}
