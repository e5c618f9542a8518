/*
 * Workbench field editor that offers a fixed set of link slot choices in a drop-down, labelled
 * with lexicon text, and saves the chosen slot name decoded into the edited value's own simple
 * type. doLoadValue rebuilds the list from slotsList, stores the entries in items and selects the
 * one whose slot name matches the value. doSaveValue, getLinkSlotList and getSelectedLink all read
 * that selection or the shared items array, so they depend on a load having run first.
 */
package com.rennovio.jciFxDriverAppliance.ui;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BLinkSlotFE allows the selection of a link slot using a drop down list.
 *  
 */
public class BLinkSlotFE
  extends BWbFieldEditor
{
  
/////////////////////////////////////////////////////
//Internal Classes:
/////////////////////////////////////////////////////
  static class Item
  {
    
    /**
     * The value written back on save; the last entry in slotsList leaves it empty.
     */
    String slotName;
    
    String displayName;

    /**
     * The drop-down holds Item objects, so this string form is the lexicon label rather than the
     * slot name.
     */
    public String toString()
    {
      return displayName;
    }
    
    public String toDebugString()
    {
      StringBuffer sb = new StringBuffer();
      sb.append(slotName);
      sb.append('/');
      sb.append(displayName);
      return sb.toString();
    }
    
    Item(String slotName, String displayName)
    {
      this.slotName     = slotName;
      this.displayName  = displayName;
    }
   }
   
   
  
  
  
////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLinkSlotFE.class);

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
    String str = value.toString();

    // If the selected entry already carries this exact slot name, the rebuild is skipped and the
    // list, selection and items stay unchanged.
    if(field != null) {
      Item current = (Item)field.getSelectedItem();
      if(current != null && str.equals(current.slotName))
        return;
    }


      field.getList().removeAllItems();

      // Cleared before rebuilding, so if slotsList throws, items is left null.
      items = null;
    
    try
    {
      items = slotsList();

      Item match = null;
      for(int i=0; i<items.length; ++i)
      {
        if(items[i] == null) continue;
        Item candidate = items[i];
        // The comparison ignores case, so a value of "IN3" selects the in3 entry; when several
        // entries match, the last one wins.
        if(candidate.slotName.equalsIgnoreCase(str))
          match = candidate;
        
        field.getList().addItem(candidate);
      }
      
      // With no match, the selection is whatever the freshly filled list defaults to.
      if (match != null) {
       field.setSelectedItem(match);
      }
  }  
    catch(Exception e) {System.out.println("LinkSlotFE Match Exception = "+e.getMessage()); e.printStackTrace();}
          
  } 

  protected BObject doSaveValue(BObject value, Context cx) 
  {
    Item current = (Item)field.getSelectedItem();

    try
    {
      // The entry with an empty slot name saves as null instead of a decoded value.
      if(current.slotName == "")
      {
        return null;
      }
      // The slot name is decoded by the type of the value being edited; any decoding failure is
      // printed and null is returned.
      return value.asSimple().decodeFromString(current.slotName);
    }
    
    catch(Exception e) {e.printStackTrace();return null;}
  }
  
  public String[] getLinkSlotList() {
    
    // Builds one slot name per item, in list order; items must already be filled by doLoadValue.
    String[] linkSlotList = new String [items.length];
    
    for (int i = 0; i < linkSlotList.length; i++)
    {
      linkSlotList[i] = items[i].slotName;
    }

    return linkSlotList;
  }

  public String getSelectedLink() {
    String selectedSlot = "";
    
    try
    {
      int index = field.getSelectedIndex();
      if(index > -1)
      {
        // Drop-down positions map straight onto items because both were filled in the same order
        // and slotsList leaves no null entries.
        selectedSlot = items[index].slotName;
      }
      else
      {
       // Without a selection, this falls back to the last entry, whose slot name is empty, so an
       // empty string is returned.
       selectedSlot = items[items.length-1].slotName; 
      }
    }
    catch(RuntimeException re) {re.printStackTrace();}
    
    
    
    return selectedSlot;
  }
  
  public Item[] slotsList() throws Exception
  {
    // slotCount must equal the number of entries assigned below, 13 at indices 0 to 12, or the
    // array will either overflow or keep null entries.
    Item[] gen = new Item[slotCount];
    gen[0] = new Item("in3",lex.getText("linkSlotFE.in3"));
    gen[1] = new Item("in4",lex.getText("linkSlotFE.in4"));
    gen[2] = new Item("in5",lex.getText("linkSlotFE.in5"));
    gen[3] = new Item("in7",lex.getText("linkSlotFE.in7"));
    gen[4] = new Item("in9",lex.getText("linkSlotFE.in9"));
    gen[5] = new Item("in10",lex.getText("linkSlotFE.in10"));
    gen[6] = new Item("in11",lex.getText("linkSlotFE.in11"));
    gen[7] = new Item("in12",lex.getText("linkSlotFE.in12"));
    gen[8] = new Item("in13",lex.getText("linkSlotFE.in13"));
    gen[9] = new Item("in14",lex.getText("linkSlotFE.in14"));
    gen[10] = new Item("in15",lex.getText("linkSlotFE.in15"));
    gen[11] = new Item("in16",lex.getText("linkSlotFE.in16"));
    gen[12] = new Item("",lex.getText("linkSlotFE.other"));
    return gen;
  }
    
////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////

    /**
     * @hidden
     */
    BListDropDown field; // don't inline please!
    Item[] items;
    static final int slotCount = 13;
    private static UiLexicon lex = new UiLexicon(BLinkSlotFE.class);
    
    /**
     * @hidden
     */
    private final void initField()
    {  // don't inline please!
        field = new BListDropDown(); }
    
    public BLinkSlotFE()
    {
        initField();
        setContent(field);
        
        // Forwards the drop-down's edit and action events to this editor's own setModified and
        // actionPerformed handlers.
        linkTo("la", field, BListDropDown.valueModified, setModified );
        linkTo("lb", field, BListDropDown.actionPerformed, actionPerformed );

    }
}
