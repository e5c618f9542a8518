/*
 * Edits a simple value as a choice between two systems of units in a drop-down. The entries come
 * from two lexicon keys via getSystemOfUnitsList. list wraps each entry in an Item whose
 * displayName is the friendly form of the text. doLoadValue rebuilds the list and selects the
 * entry matching the loaded value. doSaveValue decodes the selected displayName back into a value
 * of the edited object's type.
 */
package com.rennovio.jciFxDriver.ui;

import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BSystemOfUnitsFE extends BWbFieldEditor
{
  ////////////////////////////////////////////////////////////////
  // Construction
  ////////////////////////////////////////////////////////////////

  public BSystemOfUnitsFE()
  {
    initFields();

    this.setContent(field);
    
    // Choosing an entry marks the editor modified.
    linkTo("la",field, BListDropDown.valueModified,  setModified);
    linkTo("lb",field, BListDropDown.actionPerformed,  actionPerformed);
  }
  
  private final void initFields()
  {
    field = new BListDropDown();
  }
  
  ////////////////////////////////////////////////////////////////
  // BObject Overrides
  ////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSystemOfUnitsFE.class);
  
  ////////////////////////////////////////////////////////////////
  // FieldEditor Overrides
  ////////////////////////////////////////////////////////////////
  protected void doSetReadonly(boolean readonly) { field.setDropDownEnabled(!readonly); }
  
  protected void doLoadValue(BObject value, Context cx) 
  {
    // If the current selection already shows the value, the list is kept as is. Otherwise it is
    // emptied and rebuilt, so repeated loads do not add duplicate entries.
    String v = value.toString();
    if (field != null)
    {
      Item item = ((Item)field.getSelectedItem());
      if (item != null && (v.equals(item.displayName)))
      { 
        return;
      }
      else
      { 
        field.getList().removeAllItems();
      }
    }

    items = null;
    try
    {
      items = list();
      Item selectedItem = null;
      for (int i = 0; i < items.length; ++i)
      {
        Item item = items[i];
        if (item == null ) continue;

        // Matching ignores case, so a value whose string differs from a display name only in
        // letter case still selects it.
        if (item.displayName.equalsIgnoreCase(v))
          selectedItem = item;

        field.getList().addItem(item);
      }
      if (selectedItem != null)
        field.setSelectedItem(selectedItem);
      else
      {	  
		  // When nothing matches, index 1 is selected, which is the imperial entry when both
		  // lexicon texts are non-empty.
		  field.setSelectedIndex(1);
	  }
    }  
    catch(Exception e) 
    { 
		System.out.println("System of Units Match Exception = " + e.getMessage());
		e.printStackTrace();
	} 
  }  // protected void doLoadValue(BObject value, Context cx) 

  protected BObject doSaveValue(BObject obj, Context cx) 
  {
    Item item = (Item)field.getSelectedItem();
    
    try
    {
      // An Item with an empty name saves as null. Otherwise displayName is decoded by the edited
      // object's simple type, and a decoding failure is printed and also gives null.
      if (item.name == "")
        return null;
      else
        return obj.asSimple().decodeFromString(item.displayName);
    }
    catch (Exception e) { e.printStackTrace(); }
    return null;
  } // protected BObject doSaveValue(BObject obj, Context cx) 


  public String[] getSystemOfUnitsList()
  {
    String[] systemOfUnits = new String[]{lex.getText("systemOfUnits.metric"),lex.getText("systemOfUnits.imperial")};

    return systemOfUnits;
  }
  
  public Item[] list() throws Exception 
  {
    String[] systemOfUnits = getSystemOfUnitsList();
    
    // Rows line up with the lexicon texts by index. A null or empty text leaves a null slot, which
    // doLoadValue skips.
    Item[] rows = new Item[systemOfUnits.length ];
    
    for(int i=0; i< systemOfUnits.length; ++i)
    {
      try
      {
        String name = systemOfUnits[i];
        if (name == null || name.length()<=0) continue;

        String uppercaseName = name;
        // name keeps the raw lexicon text, and displayName holds its TextUtil.toFriendly form,
        // which is what is shown and saved.
        rows[i] = new Item(name, TextUtil.toFriendly(uppercaseName));
       }
       catch (Exception e) { e.printStackTrace(); }
     }

    return rows;
  }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  BListDropDown field;
  
  Item[] items;
  

  ////////////////////////////////////////////////////////////////
  // Inner class
  ////////////////////////////////////////////////////////////////
  static class Item
  {
    public String toString() { return displayName; }
    public String toDebugString() { return name+'/'+displayName; }
    
    Item(String name, String displayName) { this.name = name; this.displayName = displayName; }
    String name;
    String displayName;
   }  // Item
  

  ////////////////////////////////////////////////////////////////
  // Lexicon
  ////////////////////////////////////////////////////////////////
  static  Lexicon lex = Lexicon.make(BSystemOfUnitsFE.class);

}
