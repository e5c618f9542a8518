/*
 * Picks a BQL extent by component type, using a drop-down of common types whose last entry,
 * Custom, carries a null type. Choosing Custom puts a type-spec field editor into the third cell
 * of a one-row grid; any other choice shows an empty placeholder widget there instead. Changes
 * from either the drop-down or the editor run the specChanged action, whose handler swaps the
 * cell, fires the base change notification and relays out the parent. toBql and getBaseType read
 * the selected common type, or else the editor's saved spec.
 */
package com.tridium.workbench.bql.builder;

import com.tridium.workbench.fieldeditors.BTypeSpecFE;

import java.util.HashMap;

import javax.baja.gx.BImage;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.BFolder;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;

public class BExtentTypeChooser
  extends BExtentChooser
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * @return <code>TYPE</code>
   */
  public Type getType() { return TYPE; } 

////////////////////////////////////////////////////////////////
// Control
////////////////////////////////////////////////////////////////

  /**
   * Construct.
   */
  public BExtentTypeChooser()
  {     
    common = new BListDropDown();
    BList list = common.getList();
    addItem(list, "common.component", BComponent.TYPE);
    addItem(list, "common.folder", BFolder.TYPE);
    // Types from other modules are looked up by name.
    addItem(list, "common.control", Sys.getType("control:ControlPoint"));
    addItem(list, "common.boolean", Sys.getType("control:BooleanPoint"));
    addItem(list, "common.enum", Sys.getType("control:EnumPoint"));
    addItem(list, "common.numeric", Sys.getType("control:NumericPoint"));
    addItem(list, "common.string", Sys.getType("control:StringPoint"));
    addItem(list, "common.alarmClass", Sys.getType("alarm:AlarmClass"));
    addItem(list, "common.program", Sys.getType("program:Program"));
    addItem(list, "common.schedule", Sys.getType("schedule:AbstractSchedule"));
    // Must stay last: setExtent skips the final item and selects it by index for any unmatched
    // extent.
    addItem(list, "common.custom", null);
    
    list.setSelectedIndex(0);
    linkTo(common, BListDropDown.listActionPerformed, specChanged);
    
    editor = new BTypeSpecFE();
    // History is saved only when cleanup runs.
    editor.setAutoSaveHistory(false);
    // The editor starts at the component type and is not shown until Custom is chosen.
    editor.loadValue(BComponent.TYPE.getTypeSpec(), facets);
    linkTo(editor, BTypeSpecFE.pluginModified, specChanged);
        
    grid = new BGridPane(3);
    grid.add(null, new BLabel(text("ofType")));
    grid.add(null, common);
    // The cell holds the placeholder by default; the name "editor" is what setExtent and
    // doSpecChanged replace.
    grid.add("editor", nullWidget);
    setCenter(grid);
  }

////////////////////////////////////////////////////////////////
// BExtentChooser
////////////////////////////////////////////////////////////////
  
  public void cleanup()
  {
    editor.saveHistory();
  }
  
  public void setExtent(String extent)
  {
    BList list = common.getList();
    // The custom entry is excluded because its null type would fail on toString.
    for (int i = 0; i < list.getItemCount()-1; i++)
    {
      CommonType c = (CommonType)list.getItem(i);
      if (c.type.toString().equals(extent))
      {
        // For example "control:NumericPoint" matches index 5 and hides the editor.
        list.setSelectedIndex(i);
        wasNull = false;
        grid.set("editor", nullWidget);
        getParentWidget().relayout();
        return;
      }
    }
    
    // An extent that is not a common type, such as "foo:Bar", selects Custom and loads it into the
    // editor.
    list.setSelectedIndex(list.getItemCount()-1);        
    editor.loadValue(BTypeSpec.make(extent), facets);
    wasNull = true;
    grid.set("editor", editor);
    getParentWidget().relayout();
  }
  
  public Type getBaseType()
  {
    CommonType c = (CommonType)common.getList().getSelectedItem();
    // For Custom, the type is resolved from the editor's spec, falling back to the component type
    // if reading or resolving fails.
    if (c.type != null) return c.type;
    try
    {
      BTypeSpec spec = (BTypeSpec)editor.saveValue();
      return spec.getResolvedType();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return BComponent.TYPE;
    }
  }
    
  public String toBql()
  {
    CommonType c = (CommonType)common.getList().getSelectedItem();
    // For example the Folder entry gives "from " followed by the folder type's spec.
    if (c.type != null) return "from " + c.type.toString();
    
    try
    {
      BTypeSpec spec = (BTypeSpec)editor.saveValue();
      String bql = "from " + spec.toString();
      // " stop" is added only when the editor's spec reads exactly this text, not on the common
      // Schedule path.
      if (spec.toString().equals("schedule:AbstractSchedule")) bql += " stop";
      return bql;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // A spec the editor cannot save yields null instead of a clause.
      return null;
    }
  }
  
////////////////////////////////////////////////////////////////
// Support
////////////////////////////////////////////////////////////////
  
  public void specChanged() { invoke(specChanged, null, null); }
  
  public void doSpecChanged() 
  {     
    CommonType c = (CommonType)common.getList().getSelectedItem();
    if (c.type == null) 
    {
      // wasNull records whether the editor is in the grid, so the cell is swapped only when the
      // mode actually changes.
      if (!wasNull)
      {
        wasNull = true;
        grid.set("editor", editor);
      }
      try
      {
        // The saved value is discarded; a failure is printed, and the change is still fired.
        editor.saveValue();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      if (wasNull)
      {
        wasNull = false;
        grid.set("editor", nullWidget);
      }
    }
    fireChanged(); 
    getParentWidget().relayout();
  }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////  
    
  public static final Action specChanged = newAction(0, null);
  
////////////////////////////////////////////////////////////////
// Utilities
////////////////////////////////////////////////////////////////
    
  private void addItem(BList list, String lex, Type type)
  {
    // For example "common.folder" reads "bqlQueryBuilder.common.folder.label" and ".icon" from the
    // workbench lexicon.
    String name = text(lex + ".label");
    BImage icon = BImage.make(text(lex + ".icon"));
    list.addItem(icon, new CommonType(name, type));
  }
  
  static String text(String s) 
  {
    return lex.getText("bqlQueryBuilder." + s); 
  }
                        
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private boolean wasNull = false;

  static Lexicon lex = Lexicon.make("workbench");
  private BGridPane grid;
  private BListDropDown common;
  private BTypeSpecFE editor;
  private BNullWidget nullWidget = new BNullWidget();
  /**
   * Shared by all choosers; limits the editor to value types, forbids a null spec and lists
   * abstract types too.
   */
  static BFacets facets;

  static
  {
    HashMap map = new HashMap();
    map.put("targetType", BString.make("baja:Value"));
    map.put("allowNull", BBoolean.FALSE);
    map.put("showAbstract", BBoolean.TRUE);
    facets = BFacets.make(map);
  }
  
////////////////////////////////////////////////////////////////
// CommonType
////////////////////////////////////////////////////////////////

  class CommonType
  {
    public CommonType(String displayName, Type type)
    { 
      this.displayName = displayName; 
      this.type = type; 
    }
    public String toString() { return displayName; }
    public String displayName;
    public Type type;
  }

  public static final Type TYPE = Sys.loadType(BExtentTypeChooser.class);
}
