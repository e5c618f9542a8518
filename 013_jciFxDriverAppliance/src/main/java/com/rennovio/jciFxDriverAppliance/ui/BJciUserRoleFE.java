package com.rennovio.jciFxDriverAppliance.ui;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.user.BUser;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BJciUserRoleFE allows the selection of a role name using a drop down list.
 *  
 */
public class BJciUserRoleFE
  extends BWbFieldEditor
{
  
  
////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJciUserRoleFE.class);

////////////////////////////////////////////////////
// Read Only
////////////////////////////////////////////////////

  protected void doSetReadonly(boolean b) 
  { 
    field.setDropDownEnabled(!b);
  }

////////////////////////////////////////////////////
// Load Value
////////////////////////////////////////////////////

  protected void doLoadValue(BObject value, Context cx) 
  {
    // value must be a BString; any other type throws ClassCastException here, outside the try.
    String str = ((BString)value).getString();
    field.getList().removeAllItems();
    
    try
    {
      BUser[] roles = BJciApplianceUserManager.getProtos(getWbShell().getActiveOrdTarget().get());
      
      int lastRoleIndex = roles.length - 1;
      
      // Defaults to the last role; a name match in the loop below overrides it.
      int selectedIndex = lastRoleIndex;
      
      for (int i = 0; i < roles.length; ++i) {
       // Role names are unescaped before display, so the stored string is compared and later saved
       // in unescaped form.
       String roleName = SlotPath.unescape(roles[i].getName());
       field.getList().addItem(roleName);
       // Exact, case-sensitive match; if several roles match, the last one stays selected.
       if(roleName.equals(str)) selectedIndex = i;
      }
      if (selectedIndex >= 0) field.getList().setSelectedIndex(selectedIndex);
    }
    catch(Exception e) {
      // the list is left as far as it was filled
    }
  } 

  protected BObject doSaveValue(BObject value, Context cx) 
  {
      // Saves the selected display string; the cast holds because doLoadValue only adds Strings.
      return BString.make((String)field.getList().getSelectedItem());
  }

////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////

    /**
     * @hidden
     */
    BListDropDown field; // don't inline please!
    
    /**
     * @hidden
     */
    private final void initField()
    {  // don't inline please!
        field = new BListDropDown(); }
    
    public BJciUserRoleFE()
    {
        initField();
        setContent(field);
        
        linkTo("la", field, BListDropDown.valueModified, setModified );
        linkTo("lb", field, BListDropDown.actionPerformed, actionPerformed );

    }
}
