/*
 * Lets a user edit a string property by choosing a space or location category, such as Building,
 * Floor or Room, from a Workbench drop-down. initFields creates the drop-down and the category
 * array. The constructor then shows the drop-down and links its value and action events to the
 * editor. Every load clears and rebuilds the list, then selects the category equal to the stored
 * string. A save returns the selected category as a string.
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

public class BJciSpaceTypeFE extends BWbFieldEditor
{

  public BJciSpaceTypeFE()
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
    String spaceType=((BString)value).getString();

    // Clearing first stops repeated loads from adding a second copy of the categories.
    field.getList().removeAllItems();
    try
    {
      field.getList().setSelectedIndex(0);
      for(int i=0; i<spacetypes.length; i++)
      {
        String s1=SlotPath.unescape(spacetypes[i]);
          
        field.getList().addItem(s1);
        // A stored "Floor" matches at i=12, so the thirteenth entry is selected. A value that is
        // not in the array leaves the selection as it was.
        if(s1.equals(spaceType)) field.getList().setSelectedIndex(i);
      }
    }
    catch (Exception e)
    {
    }
  }

  protected BObject doSaveValue(BObject value, Context cx)
  {
    // Returns the displayed category text, which is the same form that doLoadValue matches on.
    return BString.make(((String)field.getList().getSelectedItem()));
  }

  private final void initFields()
  {
    this.field = new javax.baja.ui.BListDropDown();
    spacetypes = new String[]
    {
       "Annex", "Apartment", "Area", "Atrium", "Auditorium", "Basement", "Building", "Campus", "Courtyard", "Dormitory", "Facility", "Factory", "Floor", "Lobby", "Mezzanine", "Parking", "Penthouse", "Room", "Site", "Space", "Subbasement", "Theatre", "Wing", "Zone"
    }; 

  }

  public static final Type TYPE = Sys.loadType(com.rennovio.jciAutoImport.BJciSpaceTypeFE.class);
  BListDropDown field;
  String[] spacetypes;
}
