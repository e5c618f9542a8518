/*
 * Edits a simple value by choosing it from a drop-down. The entries are the lines of a text
 * resource in the jciFxDriver module, followed by a blank entry. getSystemTypesList reads the
 * lines through the Workbench shell, list turns them into Items and appends the blank one, and
 * doLoadValue rebuilds the list and selects the matching entry. doSaveValue decodes the selected
 * display name into the edited value's type. It saves null for the blank entry and returns the
 * value unchanged when nothing is selected.
 */
package com.rennovio.jciFxDriver.ui;

import javax.baja.file.BIFile;
import javax.baja.file.FileUtil;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * Drop-down field editor listing the system types read from SystemTypes.txt.
 */
public class BSystemTypeFE extends BWbFieldEditor
{
  ////////////////////////////////////////////////////////////////
  // Construction
  ////////////////////////////////////////////////////////////////

  public BSystemTypeFE()
  {
    initFields();

    this.setContent(field);
    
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
  public static final Type TYPE = Sys.loadType(BSystemTypeFE.class);
  
  ////////////////////////////////////////////////////////////////
  // FieldEditor Overrides
  ////////////////////////////////////////////////////////////////
  protected void doSetReadonly(boolean readonly) { field.setDropDownEnabled(!readonly); }
  
  protected void doLoadValue(BObject value, Context cx) 
  {
    // An unchanged selection skips the reload. Otherwise existing entries are removed before
    // re-adding, which keeps the list free of duplicates across loads.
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
    }  // if (field != null)

    items = null;

    try
    {  	
      items = list();
      Item selectedItem = null;
      for (int i = 0; i < items.length; ++i)
      {	   
        Item item = items[i];
        if (item == null ) continue;
        // Case-insensitive match against the friendly display names. An empty value instead
        // selects the four-space blank entry appended by list.
        if (item.displayName.equalsIgnoreCase(v))
        {
          selectedItem = item;
        }
        else if (v.equals("") && item.displayName.equalsIgnoreCase("    "))
        {
          // an empty value selects the blank entry
          selectedItem = item;
        }
        field.getList().addItem(item);
      }
      
      // With no match, no selection call is made here.
      if (selectedItem != null)
      {
        field.setSelectedItem(selectedItem);
      }
    }  
    catch(Exception e) 
    { 
		System.out.println("BSystemTypeFE SystemTypes Match Exception = " + e.getMessage());
		e.printStackTrace();
	} 
  }  // protected void doLoadValue(BObject value, Context cx) 

  protected BObject doSaveValue(BObject obj, Context cx) 
  {
    Item item = (Item)field.getSelectedItem();
    
    try
    {
      // No selection returns the object passed in, so the stored value is unchanged. The blank
      // entry's empty name maps to null.
      if (item == null)
        return obj;
      if (item.name == "")
        return null;
      else
        return obj.asSimple().decodeFromString(item.displayName);
    }
    catch (Exception e) { e.printStackTrace(); }
    return null;
  } // protected BObject doSaveValue(BObject obj, Context cx) 

  /**
   * Returns an empty array when the editor has no Workbench shell, since the module ord is
   * resolved relative to the shell's active ord.
   */
  public String[] getSystemTypesList(String filePath)
  {
    String[] systemTypeStrings = new String[0];
  	// filePath is not used: the lines are always read from the module resource below.
  	if (filePath == "")
  	{
  		filePath = "file:^Properties/SystemTypes.txt";
  	}
    String moduleStr = "module://jciFxDriver/com/rennovio/jciFxDriver/ui/SystemTypes.txt";
  	if (getWbShell() != null) 
  	{
      try {
  		   // The resolved target is cast to BIFile. A failed resolve or cast lands in the outer
  		   // catch, which prints the message and leaves the empty array to be returned.
  		   BIFile dataFile = ((BIFile)BOrd.make(getWbShell().getActiveOrd(), moduleStr).resolve().get());
  		   systemTypeStrings = new String[50];
  		   int floorSize = (int)Math.round(((double)(dataFile.getSize()/40)*0.10));
  		   if (floorSize > 50)
  		   {	   
  			 systemTypeStrings = new String[floorSize];  			   
  		   }	   
  		   
  		   try 
  			{
  			  // Each line of the file becomes one entry, including empty lines, which list later
  			  // skips.
  			  systemTypeStrings = FileUtil.readLines(dataFile);
  			  for (int j=0; j<systemTypeStrings.length; j++)
  			  {
  			  }	  
  			}
  			catch (Exception e)
  	 		{
  	 		   // A read failure yields no entries, and the path that was read is printed.
  	 		   systemTypeStrings = new String[0];
  	 		   System.out.println(moduleStr + " NOT Found");
  	 		   e.printStackTrace();
  	 		}
          }  
  		  catch (Exception e)
  		  { 
  			  System.out.println("Systems TYPES FILE ERROR = " + e.getMessage());
  		  }	  
  		
  	}
        	return systemTypeStrings;  	
  }

 
  public Item[] list() throws Exception 
  {
    String[] systemTypes = getSystemTypesList("file:^Properties/SystemTypes.txt");
    // one extra slot for the blank entry
    Item[] rows = new Item[systemTypes.length + 1];
    
    for(int i=0; i< systemTypes.length; ++i)
    {
      try
      {
        String name = systemTypes[i];
        // Empty lines leave a null row that doLoadValue skips, so the drop-down can hold fewer
        // entries than the file has lines.
        if (name == null || name.length()<=0) continue;

        String uppercaseName = name;
        rows[i] = new Item(name, TextUtil.toFriendly(uppercaseName));
       }
       catch (Exception e) { e.printStackTrace(); }
     }
    // The blank entry always sits last. Its empty name makes doSaveValue save null, and its
    // four-space display text lets an empty loaded value match it.
    rows[systemTypes.length] = new Item("", "    ");
    return rows;
  }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  BListDropDown field;
  
  /**
   * Last array built by doLoadValue, including null slots for skipped lines.
   */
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
  static  UiLexicon lex = new UiLexicon(BSystemTypeFE.class);


}
