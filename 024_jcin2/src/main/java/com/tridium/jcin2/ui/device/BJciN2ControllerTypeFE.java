/*
 * Offers a workbench dropdown for picking a controller type from ten lexicon-localized names.
 * Loading a value fills the list and selects the entry whose text matches the value's string.
 * Saving decodes the selected text back through the value's simple type. Dropdown edits are linked
 * so that they mark the editor modified.
 */
package com.tridium.jcin2.ui.device;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BJciN2ControllerTypeFE
  extends BWbFieldEditor
{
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
    String val = value.toString();
    System.out.println("JciN2ControllerTypeFE Load  value = " + val.toString());

    Item item, old;
    if( field != null )
    {
      // If the current selection already shows this value, the list is kept as is; otherwise it is
      // emptied before being refilled below.
      if( (item = (Item)field.getSelectedItem()) != null && val.equals(item.displayName) )
        return;
      else
        field.getList().removeAllItems();
    }

    items = null;

    try
    {
      items = list();
      item = null;

      for(int i = 0; i < items.length; i++)
      {
        old = items[i];

        // Used for default selection, if necessary
        if( old.displayName.equals(val) )
          item = old;

        field.getList().addItem(old);
      }

      // When no entry matches the value, this code does not set a selection.
      if( item != null )
        field.setSelectedItem(item);
    }
    catch (Exception ignore) {}
  }

  protected BObject doSaveValue(BObject value, Context cx)
  {
    Item item = (Item)field.getSelectedItem();
    try
    {
      System.out.println("JciN2ControllerTypeFE Save  value = " + value.toDebugString() + ", item = " + item.toDebugString());
      if( item.name == "" )
        return null;
      // The saved value is the incoming value's simple form decoded from the chosen display text;
      // any failure is printed and null is returned.
      return value.asSimple().decodeFromString(item.displayName);
    }
    catch (Exception e)
    {
      System.out.println("ERROR in JciN2ControllerTypeFE doSaveValue");
      e.printStackTrace();
    }

    return null;
  }

  /** returns the list of available controller types */
  public Item[] list() throws Exception
  {
    Item[] items = new Item[NEW_TYPES.length];
    try
    {
      for (int i = 0; i < NEW_TYPES.length; i++)
      {
        String str = NEW_TYPES[i];
        // Name and display text are both the lexicon text, so each item's name matches what is
        // shown.
        items[i] = new Item(str,str);
      }
    }
    catch (Exception e)
    {
      System.out.println("ERROR: JciN2ControllerTypeFE" + e);
    }
    return items;
  }

  private final void initComponents()
  {
    field = new BListDropDown();
  }

  public BJciN2ControllerTypeFE()
  {
    initComponents();
    setContent(this.field);

    // Routes dropdown value changes to setModified and dropdown actions to actionPerformed.
    linkTo("la", field, BListDropDown.valueModified, setModified);
    linkTo("lb", field, BListDropDown.actionPerformed, actionPerformed);
  }

  static class Item
  {
    public String toString() { return displayName; }
    public String toDebugString() { return name+'/'+displayName; }
    Item(String name, String displayName) { this.name = name; this.displayName = displayName; }
    String name;
    String displayName;
  }

  static Class loadClass(String name, boolean array)
  {
    try
    {
      Class c = Class.forName(name);
      // With array false the class named is an array type, so its component type is returned
      // instead.
      if(!array) c = c.getComponentType();
      return c;
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static final UiLexicon lex = new UiLexicon(BJciN2ControllerTypeFE.class);
  private static final String[] NEW_TYPES =
  {
    lex.getText("mgrTypeInfo.unt"),
    lex.getText("mgrTypeInfo.vav"),
    lex.getText("mgrTypeInfo.ahu"),
    lex.getText("mgrTypeInfo.fx") ,
    lex.getText("mgrTypeInfo.vnd"),
    lex.getText("mgrTypeInfo.mig"),
    lex.getText("mgrTypeInfo.phx"),
    lex.getText("mgrTypeInfo.vma"),
    lex.getText("mgrTypeInfo.dx"),
    lex.getText("mgrTypeInfo.tc")
  };

  // fields
  BListDropDown field;
  Item[] items;

  //////////////////////////////////////////////////////////////////
  // TYPE
  //////////////////////////////////////////////////////////////////

  private static Class typeClass;

  /**
   * The class is resolved once from its array descriptor and cached in typeClass; loadClass then
   * takes the component, giving this editor's own class.
   */
  public static final Type TYPE = Sys.loadType(typeClass == null 
    ? (typeClass = loadClass("[Lcom.tridium.jcin2.ui.device.BJciN2ControllerTypeFE;", false))
    : typeClass);    

}
