/*
 * Lets a user edit a string property by choosing one of six serial port names, COM1 to COM6, from
 * a Workbench drop-down. The constructor builds the drop-down and the name array through
 * initFields. doLoadValue refills the list and selects the entry equal to the stored string.
 * doSaveValue turns the current selection back into a string.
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

public class BJciComPortFE extends BWbFieldEditor
{

  public BJciComPortFE()
  {
    initFields();
    setContent(field);
    
    // Forwarding valueModified to setModified marks the editor as changed, so a new selection can
    // be saved.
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
    String comport=((BString)value).getString();

    field.getList().removeAllItems();
    try
    {
      field.getList().setSelectedIndex(0);

      for(int i=0; i<comms.length; i++)
      {
        String s1=SlotPath.unescape(comms[i]);
        
        field.getList().addItem(s1);
        // A stored "COM3" matches at i=2, so the third entry is selected.
        if(s1.equals(comport)) field.getList().setSelectedIndex(i);
      }
      
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Saves the selected label exactly as shown, which is the same text that doLoadValue compares
   * against.
   */
  protected BObject doSaveValue(BObject value, Context cx)
  {
    return BString.make(((String)field.getList().getSelectedItem()));
  }

  private final void initFields()
  {
    this.field = new javax.baja.ui.BListDropDown();
    comms = new String[]
    {
       "COM1","COM2","COM3","COM4","COM5","COM6"
    }; 

  }

  public static final Type TYPE = Sys.loadType(com.rennovio.jciAutoImport.BJciComPortFE.class);
  BListDropDown field;
  String[] comms;
}
