/*
 * Builds an editor tab that shows the entry children of an entries element in a two-column table
 * and lets the user add, edit and remove them through dialogs. The XElem passed to loadValue is
 * shared state: the table model reads it on every call, and the three commands change it in place.
 * After each change a command refreshes the table and the button states, then marks the parent
 * plugin modified. A Selection subclass enables Edit and Remove only while rows are selected, and
 * the popup menu follows the same rule. loadValue must run before any command or model read, since
 * they all use the stored root.
 */
package com.tridium.workbench.synthetic;

import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BMenu;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSelection;
import javax.baja.ui.table.TableSubject;
import javax.baja.workbench.BWbPlugin;
import javax.baja.xml.XElem;

public class SyntheticModuleTypesEnumTab
{
  /**
   * Constructor.
   */
  public SyntheticModuleTypesEnumTab(BWbPlugin parent)
  {
    // The parent is kept so commands can flag the plugin as modified after each change; it is also
    // the owner widget of the commands and so of their dialogs.
    this.parent = parent;

    BBorderPane borderPane = new BBorderPane();
    borderPane.setPadding(BInsets.make(10, 10, 10, 10));

    BEdgePane edgePane = new BEdgePane();
    borderPane.setContent(edgePane);

    // The table gets this class's own model, controller and selection, inner classes that read the
    // shared root and button fields.
    table = new BTable(new Model());
    table.setController(new Controller());
    table.setSelection(new Selection());
    edgePane.setCenter(table);

    BBorderPane buttonBorder = new BBorderPane();
    buttonBorder.setPadding(BInsets.make(10, 0, 0, 0));
    edgePane.setBottom(buttonBorder);

    // Three columns put the Add, Edit and Remove buttons side by side; each button is kept in a
    // field so the selection and popup menu can reach it.
    BGridPane buttonGrid = new BGridPane(3);
    buttonGrid.setColumnGap(20.0);
    buttonGrid.add(null, addButton = BButton.make(new AddCommand(parent)));
    buttonGrid.add(null, editButton = BButton.make(new EditCommand(parent)));
    buttonGrid.add(null, removeButton = BButton.make(new RemoveCommand(parent)));
    buttonBorder.setContent(buttonGrid);

    content = borderPane;
  }

  public void loadValue(XElem root, Context cx)
  {
    // Switching documents first calls saveValue for the previous root; saveValue has an empty
    // body, because edits already live in the XElem tree itself.
    if (this.root != null) saveValue(cx);

    this.root = root;

    table.getModel().updateTable();
    // Deselecting runs through the overriding Selection, which disables Edit and Remove for the
    // newly loaded rows.
    table.getSelection().deselectAll();
    table.sizeColumnsToFit();
  }

  public void saveValue(Context cx)
  {
  }

  public BWidget getContent() { return content; }


  private BAbstractButton addButton;
  private BAbstractButton editButton;
  private BAbstractButton removeButton;

  private BTable          table;
  private BWidget         content;
  private XElem           root;
  private BWbPlugin       parent;

////////////////////////////////////////////////////////////////
// AddCommand
////////////////////////////////////////////////////////////////

  private class AddCommand
    extends Command
  {
    public AddCommand(BWidget owner) { super(owner, "Add"); }

    public BImage getIcon() { return BImage.make(BIcon.std("add.png")); }

    public CommandArtifact doInvoke() throws Exception
    {
      BGridPane gridPane = new BGridPane(2);
      gridPane.setHalign(BHalign.left);
      gridPane.add(null, new BLabel("Ordinal"));
      BTextField ordinal = new BTextField("", 5);
      gridPane.add(null, ordinal);
      gridPane.add(null, new BLabel("Tag"));
      BTextField tag = new BTextField("", 36);
      gridPane.add(null, tag);

      // ok/cancel dialog; 2 is the cancel result
      int buttons = BDialog.OK_CANCEL;
      // Cancel returns null and leaves the tree untouched; the text is not checked, so an empty or
      // non-numeric ordinal is stored as typed.
      if (BDialog.open(getOwner(), "Add Enum Value", gridPane, buttons, null) == BDialog.CANCEL) return null;

      // The entries container is created on demand, so the first Add on a root without one also
      // builds it; each new entry is appended and becomes the last table row.
      XElem entries = root.elem("entries");
      if (entries == null)
        root.addContent(entries = new XElem("entries"));

      XElem entry = new XElem("entry");
      entry.addAttr("name", tag.getText());
      entry.addAttr("ordinal", ordinal.getText());
      entries.addContent(entry);

      table.getModel().updateTable();
      table.sizeColumnsToFit();
      ((Selection) table.getSelection()).updateButtons();
      // The parent is flagged modified only after the tree and the table agree again.
      parent.setModified();
      return null;
    }
  }

////////////////////////////////////////////////////////////////
// EditCommand
////////////////////////////////////////////////////////////////

  private class EditCommand
    extends Command
  {
    public EditCommand(BWidget owner) { super(owner, "Edit"); }

    public BImage getIcon() { return BImage.make(BIcon.std("edit.png")); }

    public CommandArtifact doInvoke() throws Exception
    {
      // The selected row index picks the entry child at the same position, which matches because
      // the model does not sort; the fields start out holding the entry's current attribute
      // values.
      XElem entry = root.elem("entries").elems("entry")[table.getSelection().getRow()];
      BGridPane gridPane = new BGridPane(2);
      gridPane.setHalign(BHalign.left);
      gridPane.add(null, new BLabel("Ordinal"));
      BTextField ordinal = new BTextField(entry.get("ordinal"), 5);
      gridPane.add(null, ordinal);
      gridPane.add(null, new BLabel("Tag"));
      BTextField tag = new BTextField(entry.get("name"), 36);
      gridPane.add(null, tag);

      // ok/cancel dialog; 2 is the cancel result
      int buttons = BDialog.OK_CANCEL;
      if (BDialog.open(getOwner(), "Edit Enum Value", gridPane, buttons, null) == BDialog.CANCEL) return null;

      XElem entries = root.elem("entries");
      if (entries == null)
        root.addContent(entries = new XElem("entries"));

      // The existing element is changed in place, not replaced, so its position and its table row
      // stay the same.
      entry.setAttr("name", tag.getText());
      entry.setAttr("ordinal", ordinal.getText());

      table.getModel().updateTable();
      table.sizeColumnsToFit();
      ((Selection) table.getSelection()).updateButtons();
      parent.setModified();
      return null;
    }
  }

////////////////////////////////////////////////////////////////
// RemoveCommand
////////////////////////////////////////////////////////////////

  private class RemoveCommand
    extends Command
  {
    public RemoveCommand(BWidget owner) { super(owner, "Remove"); }

    public BImage getIcon() { return BImage.make(BIcon.std("delete.png")); }

    public CommandArtifact doInvoke() throws Exception
    {
      // The selected row's entry is removed from entries; unlike Add and Edit, this command does
      // not resize the columns.
      root.elem("entries").removeContent(root.elem("entries").elems("entry")[table.getSelection().getRow()]);
      table.getModel().updateTable();
      ((Selection)table.getSelection()).updateButtons();
      parent.setModified();
      return null;
    }
  }

////////////////////////////////////////////////////////////////
// Selection
////////////////////////////////////////////////////////////////

  private class Selection
    extends TableSelection
  {
    /**
     * Edit and Remove need a selected row, so both follow whether the selection is empty; the
     * shown code never disables Add.
     */
    private void updateButtons()
    {
      boolean isEmpty = isEmpty();
      editButton.setEnabled(!isEmpty);
      removeButton.setEnabled(!isEmpty);
    }

    /**
     * Each selection-changing override calls the base class and then refreshes the buttons, so
     * every way of changing the selection, including the deselectAll in loadValue, keeps the
     * buttons in step.
     */
    public void deselect(int row) { super.deselect(row); updateButtons(); }
    public void deselectAll()     { super.deselectAll(); updateButtons(); }
    public void select(int row, boolean clear) { super.select(row, clear); updateButtons(); }
    public void select(int anchor, int lead, boolean clear) { super.select(anchor, lead, clear); updateButtons(); }
    public void select(int anchor, int lead) { super.select(anchor, lead); updateButtons(); }
    public void select(int row) { super.select(row); updateButtons(); }
    public void select(int[] rows) { super.select(rows); updateButtons(); }
    public void selectAll() { super.selectAll(); updateButtons(); }
  }

////////////////////////////////////////////////////////////////
// Controller
////////////////////////////////////////////////////////////////

  private class Controller
    extends TableController
  {
    protected BMenu makePopup(TableSubject subject)
    {
      BMenu menu = new BMenu();
      menu.add("add", addButton.getCommand());
      // Add is always offered; Edit and Remove appear only when the popup subject has at least one
      // row, so with zero rows the menu holds just Add.
      if (subject.getRows().length > 0)
      {
        menu.add("edit", editButton.getCommand());
        menu.add("remove", removeButton.getCommand());
      }
      return menu;
    }
  }
////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////

  private class Model
    extends TableModel
  {
    /**
     * Rows are counted from every child of entries, or zero when the root has no entries element
     * yet, so a fresh document shows an empty table.
     */
    public int getRowCount() { return root.elem("entries") == null ? 0 : root.elem("entries").elems().length; }

    public int getColumnCount() { return 2; }

    public String getColumnName(int col)
    {
      if (col == 0) return "Ordinal";
      if (col == 1) return "Name";
      // Column indexes beyond the two defined fall through to a placeholder.
      return "???";
    }

    /**
     * The subject for a row is the XElem itself.
     */
    public Object getSubject(int row) { return root.elem("entries").elems()[row]; }

    public Object getValueAt(int row, int col)
    {
      XElem slot = root.elem("entries").elems()[row];
      // Cells show the attribute strings as stored: the ordinal in column 0 and, in column 1, the
      // name written from the dialog's Tag field.
      if (col == 0) return slot.get("ordinal");
      if (col == 1) return  slot.get("name");
      return "???";
    }

    /**
     * Sorting is off, so table row i stays the i-th child, the position that Edit and Remove look
     * up.
     */
    public boolean isColumnSortable(int col) { return false; }
  }
}
