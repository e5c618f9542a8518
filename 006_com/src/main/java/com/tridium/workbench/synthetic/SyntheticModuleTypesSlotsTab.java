/*
 * Lets a user edit the property slots listed as "property" children of a "slots" element inside an
 * XML tree. The table model reads those elements afresh on every call, and a row index is the
 * element's position in that list. The Add, Edit and Remove commands change the elements in place.
 * Each of them then marks the owning plugin modified and refreshes the table. loadValue must run
 * before the table is queried, because the model reads through root without checking it for null.
 */
package com.tridium.workbench.synthetic;

import com.tridium.ui.BOptionDialog;
import com.tridium.workbench.fieldeditors.BTypeSpecFE;
import com.tridium.workbench.util.BFlagConfig;

import java.io.IOException;

import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.io.BIEncodable;
import javax.baja.io.ValueDocDecoder;
import javax.baja.io.ValueDocEncoder;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSelection;
import javax.baja.ui.table.TableSubject;
import javax.baja.util.BTypeSpec;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.xml.XElem;

public class SyntheticModuleTypesSlotsTab
{

  /**
   * Builds a bordered layout with the slot table in the centre and a three-column row of Add, Edit
   * and Remove buttons below it, then keeps that layout as the widget returned by getContent.
   */
  public SyntheticModuleTypesSlotsTab(BWbPlugin parent)
  {
    this.parent = parent;

    BBorderPane borderPane = new BBorderPane();
    borderPane.setPadding(BInsets.make(10,10,10,10));
    BEdgePane edgePane = new BEdgePane();
    borderPane.setContent(edgePane);

    table = new BTable(new Model(this));
    table.setController(new Controller(this));
    table.setSelection(new Selection(this));

    edgePane.setCenter(table);

    BBorderPane buttonBorder = new BBorderPane();
    buttonBorder.setPadding(BInsets.make(10,0,0,0));
    edgePane.setBottom(buttonBorder);

    BGridPane buttonGrid = new BGridPane(3);
    buttonGrid.setColumnGap(20);
    buttonGrid.add(null, addButton = BButton.make(new AddCommand(this, parent)));
    buttonGrid.add(null, editButton = BButton.make(new EditCommand(this, parent)));
    buttonGrid.add(null, removeButton = BButton.make(new Command(parent,"Remove")
    {
      public BImage getIcon()
      {
        return BImage.make(BIcon.std("delete.png"));
      }

      public CommandArtifact doInvoke() throws Exception
      {
        // Nothing is selected after a load, yet the button can still be enabled. An empty
        // selection therefore makes this a no-op.
        int selected[] = table.getSelection().getRows();
        if (selected.length == 0) return null;

        // Row indexes map directly onto elems("property") in document order. Every column reports
        // itself as not sortable, which keeps that mapping intact.
        XElem slotXml = root.elem("slots").elems("property")[selected[0]];
        String prompt = "Remove slot '"+slotXml.get("name")+"'?";
        int result = BOptionDialog.confirm(getShell(), getLabel(), prompt, BOptionDialog.OK_CANCEL);
        if (result == BOptionDialog.OK)
        {
          root.elem("slots").removeContent(slotXml);
          setModified();
          table.getModel().updateTable(false);
        }
        // Runs after both OK and Cancel. Removing the last slot leaves zero rows and disables both
        // Edit and Remove.
        editButton.setEnabled(table.getModel().getRowCount() > 0);
        removeButton.setEnabled(table.getModel().getRowCount() > 0);
        return null;
      }
    }));

    buttonBorder.setContent(buttonGrid);

    this.content = borderPane;

  }

  public void setModified()
  {
    this.parent.setModified();
  }

  /**
   * On the first load root is null and no save happens. A later load runs saveValue against the
   * current tree before switching to the new one.
   */
  public void loadValue(XElem root, XElem moduleXml, Context cx)
  {
    if (this.root != null) saveValue(cx);
    this.root = root;
    this.moduleXml = moduleXml;

    table.getModel().updateTable();
    // The Selection subclass disables Edit and Remove when the selection is cleared. The next two
    // lines then re-enable them whenever rows exist.
    table.getSelection().deselectAll();
    table.sizeColumnsToFit();

    editButton.setEnabled(table.getModel().getRowCount() > 0);
    removeButton.setEnabled(table.getModel().getRowCount() > 0);
  }

  /**
   * Has an empty body. The commands write each change straight into root's elements as it happens.
   */
  public void saveValue(Context cx)
  {
  }

  public BWidget getContent() { return content; }

  BTable table;

  private BWidget content;
  /**
   * The element whose "slots" child holds the slot elements. It is null until loadValue first
   * runs.
   */
  XElem root;
  private XElem moduleXml;

  private BWbPlugin parent;

  /**
   * These are package-visible so that the nested Selection, Controller and command classes can
   * switch them on and off or reuse their commands.
   */
  BAbstractButton editButton, removeButton;
  private BAbstractButton addButton;

  private static class Model extends TableModel
  {
    private final SyntheticModuleTypesSlotsTab tab;

    private Model(SyntheticModuleTypesSlotsTab tab)
    {
      this.tab = tab;
    }

    public int getRowCount()
    {
      // A missing "slots" element counts as zero rows. getSubject and getValueAt are only called
      // for rows below this count, so they never meet the null case.
      return tab.root.elem("slots") == null ? 0 : tab.root.elem("slots").elems("property").length;
    }

    public int getColumnCount()
    {
      // Must match the number of names getColumnName returns for columns 0 to 6.
      return 7;
    }

    public boolean isColumnSortable(int col)
    {
      return false;
    }

    public String getColumnName(int col)
    {
      if (col == 0) return "Slot";
      if (col == 1) return "#";
      if (col == 2) return "Name";
      if (col == 3) return "Flags";
      if (col == 4) return "Type";
      if (col == 5) return "Facets";
      if (col == 6) return "Default";
      return "???";
    }

    public Object getSubject(int row)
    {
      // The subject of each row is its XElem, so the popup and the commands work on the live
      // element.
      return tab.root.elem("slots").elems("property")[row];
    }

    public Object getValueAt(int row, int col)
    {
      XElem slot = tab.root.elem("slots").elems("property")[row];
      if (col == 0)
      {
        if (slot.name().equals("property")) return "Property";
        if (slot.name().equals("action")) return "Action";
        if (slot.name().equals("topic")) return "Topic";
      }
      // Shows the element's position among the property elements, for example "0" for the first.
      if (col == 1) return Integer.toString(row);
      if (col == 2) return slot.get("name");
      // The flags attribute holds a decimal int, as written by Integer.toString in the commands. A
      // missing attribute reads as 0 and is then rendered through Flags.encodeToString.
      if (col == 3) return Flags.encodeToString(slot.geti("flags", 0));
      if (col == 4)
      {
        if (slot.name().equals("property")) return slot.get("type");
        // An action is shown as return type followed by the type in parentheses. Missing
        // attributes default to void, giving "void (void)".
        if (slot.name().equals("action")) return slot.get("return","void")+" ("+slot.get("type", "void")+")";
        if (slot.name().equals("topic")) return slot.get("type");
      }
      if (col == 5)
      {
        try
        {
          // The facets attribute is decoded into a BFacets and shown as text. A decode IOException
          // is printed and the cell shows "?".
          return ((BFacets)BFacets.DEFAULT.decodeFromString(slot.get("facets"))).toString();
        }
        catch (IOException ioe)
        {
          ioe.printStackTrace();
        }
        return "?";
      }
      if (col == 6)
      {
        if (slot.name().equals("property"))
        {
          // An empty value attribute is shown as "empty" and is never decoded.
          if (slot.get("value").length() == 0) return "empty";
          // Decoding needs the declared type. BIEncodable types parse their own string form
          // through a prototype instance, and every other type is read as a value document. This
          // is the reverse of the encoding that the Add and Edit commands choose.
          Type type = BTypeSpec.make(slot.get("type")).getResolvedType();
          try
          {
            if (type.is(BIEncodable.TYPE))
            {
              return ((BIEncodable)type.getInstance()).decodeFromString(slot.get("value")).toString(null);
            }
            else
            {
              return ValueDocDecoder.unmarshal(slot.get("value")).toString(null);
            }
          }
          catch (Exception ex) { return "?"; }
        }
        else return "?";
      }
      return "???";
    }

    /**
     * Picks the row icon from the element name, and falls back to a question mark for any other
     * name.
     */
    public BImage getRowIcon(int row)
    {
      XElem slot = this.tab.root.elem("slots").elems("property")[row];
      if (slot.name().equals("property"))return BImage.make(BIcon.std("shapes/circleBlue.png"));
      if (slot.name().equals("action")) return BImage.make(BIcon.std("action.png"));
      if (slot.name().equals("topic")) return BImage.make(BIcon.std("topic.png"));
      return BImage.make(BIcon.std("questionMark.png"));
    }
  }

  private static class Controller extends TableController
  {
    private final SyntheticModuleTypesSlotsTab tab;

    private Controller(SyntheticModuleTypesSlotsTab tab)
    {
      this.tab = tab;
    }

    /**
     * The clicked row is selected alone first, so that Edit, which reads the single selected row,
     * acts on the row that was double-clicked.
     */
    protected void cellDoubleClicked(BMouseEvent event, int row, int column)
    {
      this.getTable().getSelection().select(row, true);

      try
      {
        // Errors from the edit dialog are shown in an error dialog, so a double click never
        // propagates an exception.
        this.tab.editButton.getCommand().doInvoke();
      }
      catch (Exception ex)
      {
        BDialog.error(this.getTable(), "Edit", "Unable to edit slot.", ex);
      }
    }

    public int getTextSearchColumn()
    {
      // Type-ahead search in the table matches against the Name column.
      return 2;
    }

    /**
     * Add is always offered. Edit and Remove are added only when the popup's subject has at least
     * one row.
     */
    protected BMenu makePopup(TableSubject subject)
    {
      BMenu menu = new BMenu();
      menu.add("add", this.tab.addButton.getCommand());
      if (subject.getRows().length > 0)
      {
        menu.add("edit", this.tab.editButton.getCommand());
        menu.add("remove", this.tab.removeButton.getCommand());
      }
      return menu;
    }
  }

  // Restricts the table to a single selected row and keeps the buttons in sync
  private static class Selection extends TableSelection
  {
    private final SyntheticModuleTypesSlotsTab tab;

    private Selection(SyntheticModuleTypesSlotsTab tab)
    {
      this.tab = tab;
    }

    /**
     * Edit and Remove are enabled exactly when a row is selected. Every selection override calls
     * this after changing the selection.
     */
    private void updateButtons()
    {
      boolean isEmpty = this.isEmpty();
      this.tab.editButton.setEnabled(!isEmpty);
      this.tab.removeButton.setEnabled(!isEmpty);
    }

    public void deselect(int row)
    {
      super.deselect(row);
      this.updateButtons();
    }

    public void deselectAll()
    {
      super.deselectAll();
      this.updateButtons();
    }

    public void select(int row, boolean clear)
    {
      super.select(row, clear);
      this.updateButtons();
    }

    /**
     * A range selection collapses to its anchor row, and the lead is ignored.
     */
    public void select(int anchor, int lead, boolean clear)
    {
      super.select(anchor, anchor, clear);
      this.updateButtons();
    }

    public void select(int anchor, int lead)
    {
      super.select(anchor, anchor);
      this.updateButtons();
    }

    public void select(int row)
    {
      super.select(row);
      this.updateButtons();
    }

    /**
     * Requires a non-empty array, because only rows[0] is read and selected.
     */
    public void select(int[] rows)
    {
      super.select(rows[0]);
      this.updateButtons();
    }

    public void selectAll()
    {
      this.updateButtons();
    }
  }

  private static class AddCommand extends Command
  {
    public AddCommand(SyntheticModuleTypesSlotsTab tab, BWidget owner)
    {
      super(owner, "Add");
      this.tab = tab;
      // Name and type are remembered from the last dialog that was confirmed. They start as an
      // empty name and baja:Component, and each new Add dialog opens with them.
      this.lastName = "";
      this.lastType = BTypeSpec.make("baja:Component");
    }

    public BImage getIcon() { return BImage.make(BIcon.std("add.png")); }

    public CommandArtifact doInvoke() throws Exception
    {
      BTextField nameEditor = new BTextField(lastName, 25);
      BGridPane nameInner = new BGridPane(1);
      nameInner.setHalign(BHalign.left);
      nameInner.add(null, nameEditor);
      BBorderPane namePane = new BBorderPane(nameInner, "Name");

      BTypeSpecFE typeEditor = new BTypeSpecFE();
      // These facets limit the type chooser to baja:Value types and hide interface types.
      typeEditor.loadValue(lastType, BFacets.make( "showInterface", BBoolean.FALSE, "targetType", BString.make("baja:Value")));
      BGridPane typeInner = new BGridPane();
      typeInner.setHalign(BHalign.left);
      typeInner.add(null, typeEditor);
      BBorderPane typePane = new BBorderPane(typeInner, "Type");
      BFlagConfig flagEditor = new BFlagConfig(null, null);
      BGridPane flagInner = new BGridPane();
      flagInner.setHalign(BHalign.left);
      flagInner.add(null, flagEditor);
      // the facets editor lives in the wbutil module, so it is loaded reflectively
      Class cls = Sys.loadClass("wbutil", "com.tridium.workbench.fieldeditors.facets.BFacetsEditor");
      // The facets editor is built through its (BFacets, boolean) constructor, starting from empty
      // default facets.
      BWidget facetsEditor = (BWidget) cls.getConstructor(BFacets.class, boolean.class).newInstance(BFacets.DEFAULT, Boolean.FALSE);
      BGridPane facetsInner = new BGridPane();
      facetsInner.setHalign(BHalign.left);
      facetsInner.setValign(BValign.top);
      facetsInner.add(null, facetsEditor);
      // The default-value editor starts with a fresh instance of the initially chosen type.
      BObject defaultValue = ((BTypeSpec)typeEditor.saveValue()).getInstance();
      BWbFieldEditor fieldEditor = new BFrozenSlotDefaultValueFE();
      fieldEditor.loadValue(defaultValue);
      // The link makes the type editor's pluginModified event fire the default-value editor's
      // update action, so the default value can follow a change of type.
      fieldEditor.linkTo(typeEditor, BTypeSpecFE.pluginModified, BFrozenSlotDefaultValueFE.update);
      BGridPane defaultInner = new BGridPane();
      defaultInner.setHalign(BHalign.left);
      defaultInner.setValign(BValign.top);
      defaultInner.add(null, fieldEditor);
      BTabbedPane tabbedPane = new BTabbedPane();
      tabbedPane.addPane("Default Value", defaultInner);
      tabbedPane.addPane("Flags", flagInner);
      tabbedPane.addPane("Facets", facetsInner);
      BGridPane pane = new BGridPane(1);
      pane.setColumnAlign(BHalign.fill);
      pane.add(null, namePane);
      pane.add(null, typePane);
      pane.add(null, tabbedPane);

      String title = this.getLabel();
      int buttons = BDialog.OK_CANCEL;
      // Cancel leaves the document untouched. Any other result goes on to read the editors.
      if (BDialog.open(this.getOwner(), title, pane, buttons, null) == BDialog.CANCEL) return null;

      // The raw text is remembered before validation, so a rejected name reappears in the next Add
      // dialog.
      this.lastName = nameEditor.getText();
      // The typed text is escaped into slot-name form, and the element stores the escaped result.
      // An empty result is rejected just below.
      String name = SlotPath.escape(nameEditor.getText());
      BTypeSpec typeSpec = (BTypeSpec) typeEditor.saveValue();
      this.lastType = typeSpec;
      int flags = flagEditor.save();
      // save is called reflectively, matching the reflective construction, and returns the edited
      // BFacets.
      BFacets facets = (BFacets) cls.getMethod("save").invoke(facetsEditor);

      if (name == null || name.length() == 0)
      {
        BDialog.error(this.getOwner(), "Invalid Slot", "Invalid slot name.", (Exception)null);
        return null;
      }

      BValue value = (BValue) fieldEditor.saveValue();
      String valueEnc;
      // BIEncodable values are stored in their string form, and all other values as a marshalled
      // value document. getValueAt and EditCommand decode them the same way, by the declared type.
      if (value instanceof BIEncodable)
        valueEnc = ((BIEncodable)value).encodeToString();
      else
        valueEnc = ValueDocEncoder.marshal(value);


      XElem slots = tab.root.elem("slots");
      // The "slots" container is created on the first Add when root does not have one yet.
      if (slots == null) tab.root.addContent(slots = new XElem("slots"));

      XElem[] properties = slots.elems("property");
      for (int i = 0; i < properties.length; i++)
      {
        // Names are compared case-insensitively in their escaped form. For example, a new "Foo" is
        // rejected when "foo" already exists.
        if (name.equalsIgnoreCase(properties[i].get("name")))
        {
          BDialog.error(tab.parent, "Duplicate slot", "A slot already exists with that name.");
          return null;
        }
      }

      // The new element is appended, so it becomes the last row. It carries all five attributes
      // that the model and EditCommand read.
      XElem slotElem = new XElem("property");
      slotElem.addAttr("name", name);
      slotElem.addAttr("type", typeSpec.encodeToString());
      slotElem.addAttr("flags", Integer.toString(flags));
      slotElem.addAttr("facets", facets.encodeToString());
      slotElem.addAttr("value", valueEnc);
      slots.addContent(slotElem);
      tab.setModified();
      tab.table.getModel().updateTable(true);
      tab.editButton.setEnabled(tab.table.getModel().getRowCount() > 0);
      tab.removeButton.setEnabled(tab.table.getModel().getRowCount() > 0);

      return null;
    }

    private final SyntheticModuleTypesSlotsTab tab;
    String lastName;
    BTypeSpec lastType;
  }

  private static class EditCommand extends Command
  {
    public EditCommand(SyntheticModuleTypesSlotsTab tab, BWidget owner)
    {
      super(owner, "Edit");
      this.tab = tab;
    }

    public BImage getIcon() {
      return BImage.make(BIcon.std("edit.png"));
    }

    public CommandArtifact doInvoke() throws Exception
    {
      // With nothing selected, Edit does nothing.
      if (tab.table.getSelection().getRow() < 0) return null;
      // Edit works on the single selected row, using the same row-to-element mapping as the model.
      XElem slotXml = tab.root.elem("slots").elems("property")[tab.table.getSelection().getRow()];

      // The stored name is escaped, so it is unescaped for display and escaped again when saved.
      BTextField nameEditor = new BTextField(SlotPath.unescape(slotXml.get("name")), 25);
      BGridPane nameInner = new BGridPane(1);
      nameInner.setHalign(BHalign.left);
      nameInner.add(null, nameEditor);
      BBorderPane namePane = new BBorderPane(nameInner, "Name");

      BTypeSpecFE typeEditor = new BTypeSpecFE();
      BTypeSpec typeSpec = BTypeSpec.make(slotXml.get("type"));
      typeEditor.loadValue(typeSpec, BFacets.make( "showInterface", BBoolean.FALSE, "targetType", BString.make("baja:Value")));
      BGridPane typeInner = new BGridPane();
      typeInner.setHalign(BHalign.left);
      typeInner.add(null, typeEditor);
      BBorderPane typePane = new BBorderPane(typeInner, "Type");

      BFlagConfig flagEditor = new BFlagConfig(null, null);
      // Loads the stored flags, treating a missing attribute as 0, to match how the model renders
      // them.
      flagEditor.load(slotXml.geti("flags", 0));
      BGridPane flagInner = new BGridPane();
      flagInner.setHalign(BHalign.left);
      flagInner.add(null, flagEditor);
      Class cls = Sys.loadClass("wbutil", "com.tridium.workbench.fieldeditors.facets.BFacetsEditor");
      // A missing facets attribute is decoded from an empty string.
      BFacets facets = (BFacets) BFacets.DEFAULT.decodeFromString(slotXml.get("facets", ""));
      BWidget facetsEditor = (BWidget) cls.getConstructor(BFacets.class, boolean.class).newInstance(facets, Boolean.FALSE);
      BGridPane facetsInner = new BGridPane();
      facetsInner.setHalign(BHalign.left);
      facetsInner.setValign(BValign.top);
      facetsInner.add(null, facetsEditor);
      // The type's fresh instance is used only when the stored value is empty.
      BObject defaultValue = typeSpec.getResolvedType().getInstance();
      BWbFieldEditor fieldEditor = new BFrozenSlotDefaultValueFE();
      // Chooses between an empty value, a BIEncodable type and any other type in the same order as
      // the model's Default column, so the editor opens with what the table shows.
      if (slotXml.get("value").length() == 0)
      {
        fieldEditor.loadValue(defaultValue);
      }
      else if (typeSpec.getResolvedType().is(BIEncodable.TYPE))
      {
        fieldEditor.loadValue(((BIEncodable)typeSpec.getResolvedType().getInstance()).decodeFromString(slotXml.get("value")));
      }
      else
      {
        BObject value = ValueDocDecoder.unmarshal(slotXml.get("value"));
        fieldEditor.loadValue(value);
      }
      fieldEditor.linkTo(typeEditor, BTypeSpecFE.pluginModified, BFrozenSlotDefaultValueFE.update);
      BGridPane defaultInner = new BGridPane();
      defaultInner.setHalign(BHalign.left);
      defaultInner.setValign(BValign.top);
      defaultInner.add(null, fieldEditor);

      BTabbedPane tabbedPane = new BTabbedPane();
      tabbedPane.addPane("Default Value", defaultInner);
      tabbedPane.addPane("Flags", flagInner);
      tabbedPane.addPane("Facets", facetsInner);

      BGridPane pane = new BGridPane(1);
      pane.setColumnAlign(BHalign.fill);
      pane.add(null, namePane);
      pane.add(null, typePane);
      pane.add(null, tabbedPane);

      String title = this.getLabel();
      int buttons = BDialog.OK_CANCEL;
      if (BDialog.open(this.getOwner(), title, pane, buttons, null) == BDialog.CANCEL) return null;

      String name = SlotPath.escape(nameEditor.getText());
      typeSpec = (BTypeSpec)typeEditor.saveValue();
      int flags = flagEditor.save();
      facets = (BFacets) cls.getMethod("save").invoke(facetsEditor);
      BValue value = (BValue)fieldEditor.saveValue();
      String valueEnc;
      if (value instanceof BIEncodable)
        valueEnc = ((BIEncodable)value).encodeToString();
      else
        valueEnc = ValueDocEncoder.marshal(value);

      // All five attributes are overwritten in place. The element keeps its position, so its row
      // index does not change.
      slotXml.setAttr("name", name);
      slotXml.setAttr("type", typeSpec.encodeToString());
      slotXml.setAttr("flags", Integer.toString(flags));
      slotXml.setAttr("facets", facets.encodeToString());
      slotXml.setAttr("value", valueEnc);
      tab.setModified();
      // Only the row contents change here, so the table is refreshed without a structural flag,
      // unlike after an Add.
      tab.table.getModel().updateTable(false);

      return null;
    }
    private final SyntheticModuleTypesSlotsTab tab;
  }

}
