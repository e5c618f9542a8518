/*
 * Workbench view that lists the slots of a type nav node in an eight-column table: summary, index,
 * name, display name, definition, flags, type and facets. doLoadValue takes the node's slots, and
 * updateModels wraps each one in a SlotEntry that computes its text and icon once. The Model,
 * Renderer and Selection helpers each hold the sheet and read its shared slots array and
 * displayNames map on every call. A property slot named displayNames whose default value is a name
 * map supplies display-name overrides, which the renderer draws in a bold font.
 */
package com.tridium.workbench.slotsheet;

import com.tridium.sys.module.BTypeNavNode;
import com.tridium.ui.theme.Theme;

import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.nre.util.SortUtil;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSelection;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.BFormat;
import javax.baja.util.BNameMap;
import javax.baja.workbench.view.BWbView;

/**
 * BTypeSlotSheet is the view used to see the slot
 * meta data for a BTypeNavNode.
 *
 * @see     com.tridium.sys.module.BTypeNavNode
 */
public class BTypeSlotSheet extends BWbView
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTypeSlotSheet.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BTypeSlotSheet()
  {
    // The model field is built by its field initializer before this body runs, so it already
    // exists here.
    table = new BTable(model);
    table.setCellRenderer(new Renderer(this));
    table.setSelection(new Selection(this));
    setContent(new BBorderPane(table, BBorder.inset, BInsets.DEFAULT));
  }

////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////

  public void doLoadValue(BObject value, Context cx)
  {
    // The cast throws ClassCastException if the loaded value is not a BTypeNavNode.
    BTypeNavNode node = (BTypeNavNode)value;
    this.name = node.getNavName();
    updateModels(node.getSlots());
  }

  public BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    // Nothing in the sheet edits the type, so the loaded value is handed back as is.
    return value;
  }

  public Slot[] getSelectedSlots()
  {
    // Row numbers are positions in the current slots array, not the slots' own index values, so
    // they are mapped back through that array.
    int[] rows = table.getSelection().getRows();
    Slot[] selected = new Slot[rows.length];
    for(int i=0; i<selected.length; ++i)
      selected[i] = slots[rows[i]].slot;
    return selected;
  }

  public SlotEntry[] getSelectedEntries()
  {
    int[] rows = table.getSelection().getRows();
    SlotEntry[] selected = new SlotEntry[rows.length];
    for(int i=0; i<selected.length; ++i)
      selected[i] = slots[rows[i]];
    return selected;
  }

  /**
   * Replaces the whole table content: each slot becomes a SlotEntry tagged with its position in
   * the given array. A property named displayNames whose default value is a BNameMap becomes the
   * override map; if none qualifies, the map stays null and default display names are used.
   */
  void updateModels(Slot[] s)
  {
    SlotEntry[] slots = new SlotEntry[s.length];
    BNameMap displayNames = null;

    for (int i=0; i<s.length; ++i)
    {
      Slot slot = s[i];
      String name = slot.getName();
      slots[i] = new SlotEntry(i, slot);
      if (slot.isProperty() && name.equals("displayNames"))
      {
        Property prop = slot.asProperty();
        BObject val = prop.getDefaultValue();
        if (val instanceof BNameMap)
          displayNames = (BNameMap) val;
      }
    }
    // Both fields are set before relayout, so the table, which reads them through Model and
    // Renderer, sees the new slots and overrides together.
    this.slots = slots;
    this.displayNames = displayNames;
    table.relayout();
  }

  /**
   * Inner class, so it reads the sheet's lexicon strings and the sheet's current displayNames map;
   * text, flags and icon are fixed at construction, while the display name is looked up on each
   * call.
   */
  class SlotEntry
  {
    SlotEntry(int i, Slot slot)
    {
      this.slot = slot;
      index = i;
      flags = slot.getDefaultFlags();
      facetsString = slot.getFacets().toString();
      definition = slot.isFrozen() ? lexFrozen : lexDynamic;

      if (slot.isAction())
      {
        summary = lexAction;
        icon = BSlotSheet.actionIcon;
        // Return type, then parameter type in parentheses, with null shown as void; an action with
        // neither reads "void (void)".
        type = typestr(slot.asAction().getReturnType()) + " (" + typestr(slot.asAction().getParameterType()) + ")";
      }
      else if (slot.isTopic())
      {
        summary = lexTopic;
        icon = BSlotSheet.topicIcon;
        type = typestr(slot.asTopic().getEventType());
      }
      else
      {
        summary = lexProperty;
        icon = BSlotSheet.propertyIcon;
        // Frozen properties show their value type; dynamic ones show the type that declares the
        // slot.
        if (slot.isFrozen())
          type = typestr(slot.asProperty().getType());
        else
          type = slot.getDeclaringType().toString();
      }
    }

    boolean isDisplayNameOverridden()
    {
      // True only when the map exists and has an entry for this slot's name; Renderer uses it to
      // bold column 3.
      return displayNames != null && displayNames.get(slot.getName()) != null;
    }

    String toDisplayName()
    {
      if (displayNames != null)
      {
        BFormat format = displayNames.get(slot.getName());
        // The override's format text is shown; otherwise the slot's default display name is used.
        if (format != null) return format.getFormat();
      }
      return slot.getDefaultDisplayName(null);
    }

    String typestr(Type type)
    {
      if (type == null) return "void";
      return type.toString();
    }

    String summary;
    int index;
    BImage icon;
    Slot slot;
    String definition;
    int flags;
    String type;
    String facetsString;
  }

  /**
   * Every value comes from the sheet's slots array, so row count and contents follow whatever
   * updateModels last stored.
   */
  static class Model extends TableModel
  {
    Model(BTypeSlotSheet sheet)
    {
      this.sheet = sheet;
    }

    public int getRowCount()
    {
      return sheet.slots.length;
    }

    public int getColumnCount()
    {
      return 8;
    }

    public String getColumnName(int col)
    {
      if (col == 0)
        return sheet.lexSlot;
      else if (col == 1)
        return sheet.lexIndex;
      else if (col == 2)
        return sheet.lexName;
      else if (col == 3)
        return sheet.lexDisplayName;
      else if (col == 4)
        return sheet.lexDefinition;
      else if (col == 5)
        return sheet.lexFlags;
      else if (col == 6)
        return sheet.lexType;
      else if (col == 7)
        return sheet.lexFacets;
      else
        return "???";
    }

    public Object getSubject(int row)
    {
      return sheet.slots[row];
    }

    public Object getValueAt(int row, int col)
    {
      SlotEntry se = sheet.slots[row];
      if (col == 0)
        return se.summary;
      else if (col == 1)
        return String.valueOf(se.index);
      else if (col == 2)
        return se.slot.getName();
      else if (col == 3)
        return se.toDisplayName();
      else if (col == 4)
        return se.definition;
      else if (col == 5)
        return Flags.encodeToString(se.flags);
      else if (col == 6)
        return se.type;
      else if (col == 7)
        return se.facetsString;
      else
        return "???";
    }

    public BImage getRowIcon(int row)
    {
      return sheet.slots[row].icon;
    }

    public boolean isColumnSortable(int col)
    {
      return true;
    }

    public void sortByColumn(int col, boolean ascending)
    {
      Object[] keys = new Object[sheet.slots.length];
      for (int i=0; i<keys.length; ++i)
      {
        switch(col)
        {
          case 1:
            // The index column sorts numerically; compared as strings, index 10 would come before
            // 2.
            keys[i] = new Integer(sheet.slots[i].index);
            break;

          default:
            // Other columns compare the text shown in the cell, for example the encoded flags
            // string in column 5.
            keys[i] = getValueAt(i, col).toString();
            break;
        }
      }
      // keys[i] was built from sheet.slots[i], so the two arrays line up when passed to SortUtil
      // with the sort direction.
      SortUtil.sort(keys, sheet.slots, ascending);
    }

    private final BTypeSlotSheet sheet;
  }

  static class Renderer extends TableCellRenderer
  {
    Renderer(BTypeSlotSheet sheet)
    {
      this.sheet = sheet;
    }

    public BFont getFont(Cell cell)
    {
      // Only the display-name column is special: an overridden name uses overrideFont, and every
      // other cell keeps the default font.
      if (cell.column == 3)
      {
        SlotEntry se = sheet.slots[cell.row];
        if (se.isDisplayNameOverridden()) return overrideFont;
      }
      return super.getFont(cell);
    }

    private final BTypeSlotSheet sheet;
  }

  static class Selection extends TableSelection
  {
    Selection(BTypeSlotSheet sheet)
    {
      this.sheet = sheet;
    }

    public void updateTable()
    {
      super.updateTable();
    }

    private final BTypeSlotSheet sheet;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  final UiLexicon lex = UiLexicon.bajaui();
  /**
   * Initializers run in declaration order, so lex is set before these getText calls use it.
   */
  final String lexProperty = lex.getText("slotsheet.property");
  final String lexAction = lex.getText("slotsheet.action");
  final String lexTopic = lex.getText("slotsheet.topic");
  final String lexFrozen = lex.getText("slotsheet.frozen");
  final String lexDynamic = lex.getText("slotsheet.dynamic");
  final String lexSlot = lex.getText("slotsheet.slot");
  final String lexIndex = lex.getText("slotsheet.index");
  final String lexName = lex.getText("slotsheet.name");
  final String lexDisplayName = lex.getText("slotsheet.displayName");
  final String lexDefinition = lex.getText("slotsheet.definition");
  final String lexFlags = lex.getText("slotsheet.flags");
  final String lexType = lex.getText("slotsheet.type");
  final String lexFacets = lex.getText("slotsheet.facets");
  final String lexNameMap = lex.getText("slotsheet.nameMap");

  Model model = new Model(this);
  BTable table;
  /**
   * Starts empty so the table reports zero rows before any value is loaded.
   */
  SlotEntry[] slots = new SlotEntry[0];
  /**
   * Null means the loaded type has no usable displayNames map; SlotEntry checks for this before
   * any lookup.
   */
  BNameMap displayNames = null;
  String name;

  // bold variant of the table cell font
  static BFont overrideFont = BFont.make(
    Theme.table().getCellFont().getName(),
    Theme.table().getCellFont().getSize(), 1);

}
