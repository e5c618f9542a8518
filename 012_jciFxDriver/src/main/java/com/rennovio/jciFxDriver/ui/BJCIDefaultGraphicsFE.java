/*
 * A Workbench drop-down field editor for picking a default graphics type from two localized
 * choices. doLoadValue turns the edited value into a string, rebuilds the list from list(), and
 * selects the entry whose name matches it. doSaveValue decodes the selected entry's name back into
 * a value of the old value's simple type. The constructor builds the drop-down before the links
 * are made, and those links report user picks as modifications and actions of the editor.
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

/**
 * DefaultGraphicsFE 
 *  drop down field editor for choosing the default graphics type
 */
public class BJCIDefaultGraphicsFE extends BWbFieldEditor
{
  ////////////////////////////////////////////////////////////////
// business logic
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  
  protected void doSetReadonly(boolean isReadonly)
  {
    // The list stays visible in read-only mode, so the current choice still shows, but it cannot
    // be opened.
    field.setDropDownEnabled(!isReadonly);
  }
  
  
  protected void doLoadValue(BObject value, Context cx)
  {
    // Loading and matching use only the value's string form, so that text must equal one of the
    // lexicon choices.
    String graphicTypeName = value.toString();
  
    System.out.println("Graphic type LoadValue, sys = ." + graphicTypeName + ".");
    
    if (field != null)
    {
      Item prevItem = (Item)field.getSelectedItem();
      // When the selected name already equals the value (same case), the list is neither cleared
      // nor rebuilt, so a reload does not change the selection.
      if (prevItem != null && graphicTypeName.equals(prevItem.name)) return; // no change
      field.getList().removeAllItems();
    }
    
    items = null; 

  	  Item match = null;
      try
      {
        /*
           Go get list of the available graphics types into an item array.  
        */
        items = list();
    
        for(int i=0; i<items.length; i++)
        {
          if(items[i] == null)
            continue;
          Item item = items[i];
          // The match ignores case, so "Classic" selects an entry named "classic"; if several
          // entries match, the last one wins.
          if(item.name.equalsIgnoreCase(graphicTypeName)) match = item;
          field.getList().addItem(item); 
        }
    
        if(match != null) 
        {
          field.setSelectedItem(match);
        }
        else // force a change
        {
          // With no match the second entry is chosen, so an unknown value shows as the second
          // lexicon choice and is saved as that choice.
          field.setSelectedIndex(1);
        }
      }
      catch(Exception e)
      {
        System.out.println("Graphic type Match Exception = " + e.getMessage());
        e.printStackTrace();
      }
  }
  
 
  /**
   * Get the current selection.
   */
  protected BObject doSaveValue(BObject oldValue, Context cx)
  {
    Item selected = (Item)field.getSelectedItem();
    
    try{
		  if (selected.name=="" ) return null;
		  // The raw name, not the friendly text, is decoded with oldValue's own simple type, so
		  // the lexicon text must be decodable for that type.
		  return (BObject)oldValue.asSimple().decodeFromString(selected.name);
	  }
	  catch(Exception e)
	  {
		  e.printStackTrace();
	  }

		return null;  	
  }
  
  public String[] getGraphicsTypeList() {
	  // Both choices are lexicon text, so the stored names depend on the lexicon in use.
	  String[] types = {lex.getText("defaultgraphic.classic"),lex.getText("defaultgraphic.new")};
	  return types;
  }
  
  public Item[] list() throws Exception
  {
    String[] cfgSet = getGraphicsTypeList();
    // Each configured name gets one slot; a null or empty name leaves its slot null, and
    // doLoadValue skips null slots.
    Item[] items = new Item[cfgSet.length];
    for(int i=0; i<cfgSet.length; ++i)
    {
     try{
    	  String graphicName = cfgSet[i];
        if(graphicName == null || graphicName.length() < 1) continue;        		  
      	// The name keeps the raw text for saving, and the display name is its friendly form.
      	items[i] = new Item(graphicName, TextUtil.toFriendly(graphicName));
      }
      catch(Exception ex) { ex.printStackTrace(); }
    }
  
    return items;
  }
  
  ////////////////////////////////////////////////////////////////
// ui
////////////////////////////////////////////////////////////////

  private final void init()
  {
      field = new BListDropDown();
  }
  
  public BJCIDefaultGraphicsFE()
  {
      init();
      
      setContent(field);
      
      //inject event links
      linkTo("la", field, BListDropDown.valueModified, setModified);
      linkTo("lb", field, BListDropDown.actionPerformed, actionPerformed);
  }
  
  ////////////////////////////////////////////////////////////////
// Item
////////////////////////////////////////////////////////////////

static class Item
{
  /**
   * The drop-down shows an item through toString, so users see the friendly text.
   */
  public String toString() { return displayName; }
  public String toDebugString() { return name + "/" + displayName; }
  
  Item(String name, String displayName)
  {
    this.name = name;
    this.displayName = displayName;
  }

  String name;
  String displayName;
}

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
static Lexicon lex   = Lexicon.make(BJCIDefaultGraphicsFE.class);

  
/**
 * Created in the constructor and then used by every load, save and read-only call.
 */
BListDropDown  field;
/**
 * Holds the entries from the most recent load.
 */
Item[]         items;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BJCIDefaultGraphicsFE.class);

}
