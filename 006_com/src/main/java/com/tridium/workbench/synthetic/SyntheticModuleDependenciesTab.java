/*
 * Displays and edits a module's dependency list, which is held as "dependency" children of the
 * "dependencies" element in an XML root handed over by loadValue. The Model reads its rows
 * straight from that XML, so loadValue must run before the table shows data or updateDependencies
 * runs. updateDependencies rebuilds the list from each type's extends class and property type
 * specs. Selection enables the Edit Version button only while rows are selected, and Controller's
 * double-click and popup menu reuse that button's command, which rewrites a row's version and
 * marks the parent plugin modified.
 */
package com.tridium.workbench.synthetic;

import java.io.IOException;
import java.util.ArrayList;

import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.registry.ModuleInfo;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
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
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSelection;
import javax.baja.ui.table.TableSubject;
import javax.baja.util.BTypeSpec;
import javax.baja.workbench.BWbPlugin;
import javax.baja.xml.XElem;

public class SyntheticModuleDependenciesTab
{
  public SyntheticModuleDependenciesTab(BWbPlugin parent) {
    this.parent = parent;
    
    BBorderPane borderPane = new BBorderPane();
    borderPane.setPadding(BInsets.make(10, 10, 10, 10));
    
    BEdgePane edgePane = new BEdgePane();
    
    // main table
    table = new BTable(new Model(this));
    table.setController(new Controller(this));
    table.setSelection(new Selection(this));
    edgePane.setCenter(table);
    
    BBorderPane buttonBorder = new BBorderPane();
    buttonBorder.setPadding(BInsets.make(10, 0, 0, 0));
    edgePane.setBottom(buttonBorder);
    
    BGridPane buttonGrid = new BGridPane(4);
    buttonGrid.setColumnGap(20);
    // The button is assigned to editButton inline; Controller and Selection reach the same command
    // through this field, and the plugin is the command's owner.
    buttonGrid.add(null, editButton = BButton.make(new EditCommand(this, parent)));
    editButton.setEnabled(false);
    buttonBorder.setContent(buttonGrid);
    
    borderPane.setContent(edgePane);
    content = borderPane;
  }
  
  
  /**
   * Only the reference is kept, so every later edit writes directly into the caller's XElem tree.
   */
  public void loadValue(XElem root, Context cx) {
    this.root = root;
    table.sizeColumnsToFit();
  }
  
  
  /**
   * Nothing to do here because edits have already been applied to the root element.
   */
  public void saveValue(Context cx) {
  }
  
  
  public BWidget getContent() {
    return content;
  }
  
  
  /**
   * Returns untouched when there is no "types" element; otherwise a "dependencies" element is
   * dereferenced without a check, so it must exist.
   */
  public void updateDependencies() {
    if (root.elem("types") == null)
      return;
    
    XElem[] types = root.elem("types").elems("type");
    
    ArrayList dependsOn = new ArrayList();
    TypeInfo[] regTypes = Sys.getRegistry().getTypes();
    
    // add baja module
    dependsOn.add(Sys.getBajaModule().getModuleInfo());
    
    // go through types and build up a list of dependencies
    for(int i = 0; i < types.length; i++) {
      // add extends class
      String extendsClass = types[i].get("extends");
      // Linear search per type: the first registered type whose class name equals the extends
      // attribute contributes its module, and an extends value matching nothing adds no
      // dependency.
      for(int k = 0; k < regTypes.length; k++) {
        if (regTypes[k].getTypeClassName().equals(extendsClass)) {
          // dependsOn may gather the same module many times; addDependency later skips names
          // already present.
          dependsOn.add(Sys.getRegistry().getModule(regTypes[k].getModuleName()));
          break;
        }      
      }
      // go through properties
      if (types[i].elem("slots") != null) {
        XElem[] properties = types[i].elem("slots").elems("property");
        for(int j = 0; j < properties.length; j++) {
          try {
            // A property without a type attribute falls back to the encoded BTypeSpec.NULL, and a
            // spec that fails to parse is skipped silently.
            BTypeSpec spec = BTypeSpec.make(properties[j].get("type", BTypeSpec.NULL.encodeToString()));
            dependsOn.add(Sys.getRegistry().getModule(spec.getModuleName()));
          }
          catch(IOException ioe) {}
        }
      }
    }
    
    // remove modules from current dependencies that don't belong anymore
    for(int j = 0; j < root.elem("dependencies").elems("dependency").length; j++) {
      // An existing dependency survives only if some collected module has the same name;
      // everything else, including manually added entries, is removed.
      boolean delete = true;
      for(int k = 0; k < dependsOn.size(); k++) {
        if (((ModuleInfo)dependsOn.get(k)).getModuleName().equals(root.elem("dependencies").elems("dependency")[j].get("name"))) {
          delete = false;
        }
      }
      if (delete) {
        // Removing shifts later children down, so j is stepped back to recheck the same index;
        // deleting index 1 of three makes j 0, then the loop moves to 1, which now holds the
        // former third entry.
        root.elem("dependencies").removeContent(j--);
      }
    }
    
    // add new dependencies
    for(int i = 0; i < dependsOn.size(); i++) {
      ModuleInfo modelInfo = (ModuleInfo)dependsOn.get(i);
      // Skips the module whose name matches the root's name attribute, so a module never lists
      // itself as a dependency.
      if (modelInfo.getModuleName().equals(root.get("name")))
        continue;

      addDependency(modelInfo);
    }
    
    // refresh table's model
    table.getModel().updateTable(true);
    table.repaint();
  }
  
  
  /**
   * Entries are deduplicated by name, and a new entry copies vendor and version from the
   * registry's ModuleInfo as it stands at that moment.
   */
  private void addDependency(ModuleInfo info) {
    // first check to see if already there.
    XElem[] dependencies = root.elem("dependencies").elems("dependency");
    for(int j = 0; j < dependencies.length; j++) {
      if (dependencies[j].get("name", "").equals(info.getModuleName()))
        return;
    }
    
    // add dependency
    XElem slotElem = new XElem("dependency");
    slotElem.addAttr("name", info.getModuleName());
    slotElem.addAttr("vendor", info.getVendor());
    slotElem.addAttr("vendorVersion", info.getVendorVersion().toString());
    root.elem("dependencies").addContent(slotElem);
  }
  

  private BWbPlugin parent;
  private BAbstractButton editButton;
  private BTable table;
  private BWidget content;
  private XElem root;
  
  // edit command
  private static class EditCommand extends Command
  {
    public EditCommand(SyntheticModuleDependenciesTab tab, BWidget owner) {
      super(owner, "Edit Version");
      this.tab = tab;
    }
    
    public BImage getIcon() {
      return BImage.make(BIcon.std("edit.png"));
    }
    
    public CommandArtifact doInvoke() throws Exception {
      // The selected row index is used as a child position under "dependencies", which matches
      // because Model lists those children in order and sorting is disabled.
      XElem dependency = tab.root.elem("dependencies").elem(tab.table.getSelection().getRow());
     
      // construct grid pane
      BGridPane gridPane = new BGridPane(2);
      gridPane.setHalign(BHalign.left);
      
      BTextField version = new BTextField("", 25);
      version.setText(dependency.get("vendorVersion"));
      
      // layout form
      gridPane.add(null, new BLabel("Version"));
      gridPane.add(null, version);
      
      String title = "Edit Dependency";
      // ok and cancel buttons; a result of 2 means cancel
      int buttons = BDialog.OK_CANCEL;
      // Cancelling returns before any attribute is touched.
      if (BDialog.open(getOwner(), title, gridPane, buttons, null) == BDialog.CANCEL)
        return null;
      
      // Vendor is refreshed from the registry by module name, while the version is stored exactly
      // as typed, without parsing.
      dependency.setAttr("vendor", Sys.getRegistry().getModule(dependency.get("name")).getVendor());
      dependency.setAttr("vendorVersion", version.getText());
      tab.table.getModel().updateTable();
      // Marks the plugin modified so the change gets saved; the XML itself was already changed
      // above.
      tab.parent.setModified();
      return null;
    }
    
    private final SyntheticModuleDependenciesTab tab;
  }
  
  
  private static class Controller 
    extends TableController
  {
    private Controller(SyntheticModuleDependenciesTab tab) {
      this.tab = tab;
    }
    
    public int getTextSearchColumn() { return 0; }
    
    /**
     * Selecting the clicked row with clear=true makes it the only selection the command reads; any
     * exception from the command is swallowed.
     */
    protected void cellDoubleClicked(BMouseEvent event, int row, int column) {
      getTable().getSelection().select(row, true);
      try {
        tab.editButton.getCommand().invoke();
      }
      catch(Exception e) {}
    }
    
    protected BMenu makePopup(TableSubject subject) {
      BMenu menu = new BMenu();
      // The edit entry appears only when the popup subject has at least one row.
      if (subject.getRows().length > 0)
        menu.add("edit", tab.editButton.getCommand());
      return menu;
    }
    
    private final SyntheticModuleDependenciesTab tab;
  }

  
  private static class Selection 
    extends TableSelection
  {
    private Selection(SyntheticModuleDependenciesTab tab) {
      this.tab = tab;
    }
    
    /**
     * Keeps the edit button enabled exactly while the selection is non-empty.
     */
    private void updateButtons() {
      boolean isEmpty = isEmpty();
      tab.editButton.setEnabled(!isEmpty);
    }
    
    /**
     * Each selection-changing override calls super first, so updateButtons sees the new state.
     */
    public void deselect(int row) { super.deselect(row); updateButtons(); }
    public void deselectAll() { super.deselectAll(); updateButtons(); }
    public void select(int row, boolean clear) { super.select(row, clear); updateButtons(); }
    public void select(int anchor, int lead, boolean clear) { super.select(anchor, lead, clear); updateButtons(); }
    public void select(int anchor, int lead) { super.select(anchor, lead); updateButtons(); }
    public void select(int row) { super.select(row); updateButtons(); }
    public void select(int[] rows) { super.select(rows); updateButtons(); }
    public void selectAll() { super.selectAll(); updateButtons(); }
    
    private final SyntheticModuleDependenciesTab tab;
  }
  
  
  private static class Model 
    extends TableModel
  {
    private Model(SyntheticModuleDependenciesTab tab) {
      this.tab = tab;
    }
    
    public int getRowCount() { 
      try {
        // Any exception, for example root still null before loadValue, yields zero rows instead of
        // failing.
        return tab.root.elem("dependencies").elems("dependency").length;
      }
      catch(Exception e) { return 0; }
    }
    public int getColumnCount() { return 3; }
    
    public String getColumnName(int col) {
      if (col == 0)
        return "Module";
      else if (col == 1)
        return "Vendor";
      else if (col == 2) 
        return "Version";
      
      return "???";
    }
    
    /**
     * Row n maps to the nth dependency element, the same element EditCommand edits.
     */
    public Object getSubject(int row) { return tab.root.elem("dependencies").elems("dependency")[row]; }
    public Object getValueAt(int row, int col) {
      XElem dep = tab.root.elem("dependencies").elems("dependency")[row];
      switch(col) {
        case 0: return dep.get("name");
        case 1: return dep.get("vendor");
        case 2: return dep.get("vendorVersion");
      }
      return "???";
    }

    public BImage getRowIcon(int row) {
      return BImage.make(BIcon.std("module.png"));
    }

    /**
     * Sorting stays off so that table row indices keep matching XML child positions.
     */
    public boolean isColumnSortable(int col) { return false; }
    
    private final SyntheticModuleDependenciesTab tab;
  }
  
}
