/*
 * Provides a Workbench editor tab for the "types" section of a module's XML description. On the
 * left is a one-column table with one row per type element; on the right are tabbed sub-editors
 * for details, slots, enum values and agents. The table model, the selection and both commands
 * read the live XElem tree held in root, so loadValue must run before any row is drawn or
 * selected. Selecting a row loads that element into every sub-editor and shows either the Enum
 * pane or the Slots pane, depending on the type's supertype. Add and Remove edit the XML in place,
 * refresh the table and mark the owning plugin modified.
 */
package com.tridium.workbench.synthetic;

import com.tridium.ui.BOptionDialog;

import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BIcon;
import javax.baja.sys.BajaException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BLayout;
import javax.baja.ui.BMenu;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BLabelPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSelection;
import javax.baja.ui.table.TableSubject;
import javax.baja.util.BTypeSpec;
import javax.baja.workbench.BWbPlugin;
import javax.baja.xml.XElem;

public class SyntheticModuleTypesTab
{

  private String moduleName;
  private BWbPlugin parent;
  private BTable table;
  /**
   * These four sub-editors each receive the selected type element whenever a row is selected.
   */
  SyntheticModuleTypesAgentsTab agentsOnFE;
  SyntheticModuleTypesDetailsTab detailsFE;
  SyntheticModuleTypesSlotsTab slotsFE;
  SyntheticModuleTypesEnumTab enumFE;
  BSplitPane splitPane;
  /**
   * slotLabelPane and enumLabelPane are toggled so that only one of them is visible at a time.
   */
  BLabelPane slotLabelPane;
  BLabelPane enumLabelPane;
  private BWidget content;
  BTabbedPane tabbedPane;
  BAbstractButton removeButton;
  BAbstractButton addButton;
  /**
   * Module XML whose "types" child holds one "type" element per table row. It is null until
   * loadValue sets it, and every table callback dereferences it.
   */
  private XElem root;

  public BWidget getContent()
  {
    return content;
  }

  public void setModified()
  {
    parent.setModified();
  }

  /**
   * Nothing is cached: each call re-reads the type elements from root, so calling updateTable
   * after editing the XML is enough to refresh the rows.
   */
  private static class Model extends TableModel
  {
    private Model(SyntheticModuleTypesTab tab)
    {
      this.tab = tab;
    }

    public int getRowCount()
    {
      return tab.root.elem("types").elems("type").length;
    }

    public int getColumnCount()
    {
      return 1;
    }

    public boolean isColumnSortable(int col)
    {
      return false;
    }

    public String getColumnName(int col)
    {
      if (col == 0) return "Type";
      return "???";
    }

    public Object getSubject(int row)
    {
      return tab.root.elem("types").elems("type")[row];
    }

    public Object getValueAt(int row, int col)
    {
      XElem dep = tab.root.elem("types").elems("type")[row];
      switch (col)
      {
        case 0:
          return dep.get("name");
      }
      return "???";
    }

    public BImage getRowIcon(int row)
    {
      XElem typeElem = tab.root.elem("types").elems("type")[row];
      // A missing "abstract" attribute counts as false, so such types get the square icon and
      // abstract ones get the diamond.
      if (typeElem.getb("abstract", false)) return BImage.make(BIcon.std("shapes/diamondGray.png"));
      return BImage.make(BIcon.std("shapes/squareGray.png"));
    }

    private final SyntheticModuleTypesTab tab;
  }

  private static class Controller extends TableController
  {
    private Controller(SyntheticModuleTypesTab tab)
    {
      this.tab = tab;
    }

    protected BMenu makePopup(TableSubject subject)
    {
      BMenu menu = new BMenu();
      menu.add("add", tab.addButton.getCommand());
      // Remove is offered only when the popup's subject contains at least one row. Add is always
      // offered.
      if (subject.getRows().length > 0) menu.add("remove", tab.removeButton.getCommand());
      return menu;
    }

    public int getTextSearchColumn()
    {
      return 0;
    }

    private final SyntheticModuleTypesTab tab;
  }

  /**
   * Enforces single-row selection. Every select overload reduces to one row and loads that row's
   * element into the tabs, and the deselect methods do nothing, so a selection cannot be cleared
   * through them.
   */
  private static class Selection extends TableSelection
  {
    private Selection(SyntheticModuleTypesTab tab)
    {
      this.tab = tab;
    }

    public void select(int row)
    {
      select(row, true);
    }

    public void select(int row, boolean clear)
    {
      // The clear flag is always passed as true, whatever the caller asked for.
      super.select(row, true);
      select(tab.root.elem("types").elems("type")[row]);
    }

    public void select(int anchor, int lead, boolean clear)
    {
      // Only the lead row is kept. A range from row 1 to row 4 ends up selecting only row 4.
      super.select(lead, lead, true);
      select(tab.root.elem("types").elems("type")[lead]);
    }

    public void select(int[] rows)
    {
      // From a multi-row request, only the first row in the array is kept.
      super.select(rows[0], true);
      select(tab.root.elem("types").elems("type")[rows[0]]);
    }

    public void deselect(int row)
    {
    }

    public void deselectAll()
    {
    }

    public void select(XElem elem)
    {
      // isEmpty is checked after the super.select call, so it reflects the row just selected.
      tab.tabbedPane.setEnabled(!isEmpty()); 
      tab.detailsFE.loadValue(elem, tab.root, null);
      tab.slotsFE.loadValue(elem, tab.root, null);
      tab.agentsOnFE.loadValue(elem, tab.root, null);
      tab.enumFE.loadValue(elem, null);
      
      // The right pane may currently hold a BNullWidget, for example after the last type was
      // removed, so the tabbed pane is put back here.
      tab.splitPane.setWidget2(tab.tabbedPane);
      tab.content.relayout();
      
      
      // Class.forName fails for any extends name that cannot be loaded. In that case the catch
      // block falls back to showing Slots.
      try
      {
        // if our type is derived from BFrozenEnum, enable the enum tab, otherwise enable the slots tab
        if (Sys.getType(Class.forName(elem.get("extends"))).is(BFrozenEnum.TYPE))
        {
          tab.enumLabelPane.setVisible(true);
          // The selected pane is switched before the old pane is hidden, so the active tab never
          // ends up on a hidden pane.
          if (tab.tabbedPane.getSelectedLabelPane() == tab.slotLabelPane) tab.tabbedPane.selectLabelPane(tab.enumLabelPane);
          tab.slotLabelPane.setVisible(false);
        }
        else
        {
          tab.slotLabelPane.setVisible(true);
          if (tab.tabbedPane.getSelectedLabelPane() == tab.enumLabelPane) tab.tabbedPane.selectLabelPane(tab.slotLabelPane);
          tab.enumLabelPane.setVisible(false);
        }
      }
      catch (ClassNotFoundException e)
      {
        tab.slotLabelPane.setVisible(true);
        if (tab.tabbedPane.getSelectedLabelPane() == tab.enumLabelPane) tab.tabbedPane.selectLabelPane(tab.slotLabelPane);
        tab.enumLabelPane.setVisible(false);
      }
    }

    private final SyntheticModuleTypesTab tab;

  }

  private static class RemoveCommand extends Command
  {
    public RemoveCommand(SyntheticModuleTypesTab tab, BWidget parent)
    {
      super(parent, "Remove");
      this.tab = tab;
    }

    public BImage getIcon()
    {
      return BImage.make(BIcon.std("delete.png")); 
    }

    public boolean isEnabled()
    {
      // Enabled whenever any row exists, even with no selection. doInvoke checks the selection
      // itself.
      return tab.table.getModel().getRowCount() > 0;
    }

    public CommandArtifact doInvoke() throws Exception
    {
      int selected = tab.table.getSelection().getRow();
      // A row of -1 means nothing is selected.
      if ((selected == -1) || (tab.table.getModel().getRowCount() == 0)) return null;

      String prompt = "Remove type " + tab.root.elem("types").elems("type")[selected].get("name") + "?";
      int result = BOptionDialog.confirm(getShell(), getLabel(), prompt, BOptionDialog.OK_CANCEL);

      if (result == BOptionDialog.OK)
      {
        tab.root.elem("types").removeContent(tab.root.elem("types").elems("type")[selected]);
        tab.table.getModel().updateTable();
        ((BWbPlugin)getOwner()).setModified();
      }
      if (selected != -1)
      {
        // After the element is removed, the same index is reselected and now holds the following
        // type. Removing row 1 of 4 selects the old row 2. Removing index 3 of 4 selects the new
        // last row, index 2. Removing the only type empties the right pane. If the dialog is
        // cancelled, the same row is reselected.
        if (selected < tab.table.getModel().getRowCount())
          ((SyntheticModuleTypesTab.Selection)tab.table.getSelection()).select(selected);
        else if (tab.table.getModel().getRowCount() > 0)
          ((SyntheticModuleTypesTab.Selection)tab.table.getSelection()).select(tab.table.getModel().getRowCount() - 1);
        else tab.splitPane.setWidget2(new BNullWidget());
      }
      tab.splitPane.relayout();
      return null;
    }

    private final SyntheticModuleTypesTab tab;
  }

  private static class AddCommand extends Command
  {
    public AddCommand(SyntheticModuleTypesTab tab, BWidget parent)
    {
      super(parent, "Add");
      this.tab = tab;
    }

    public BImage getIcon()
    {
      return BImage.make(BIcon.std("add.png")); 
    }

    public CommandArtifact doInvoke() throws Exception
    {
      // The dialog starts with an empty default value.
      String typeName = BOptionDialog.prompt(getShell(), getLabel(), "", 3);

      if ((typeName != null) && (typeName.length() > 0))
      {
        XElem typeElem = tab.root.elem("types");
        if (typeElem != null)
        {
          XElem[] types = typeElem.elems("type");
          for (int i = 0; i < types.length; i++)
          {
            // The duplicate check ignores case, so "pump" is rejected when "Pump" exists. The
            // exception aborts the command before anything is added.
            if (typeName.equalsIgnoreCase(types[i].get("name")))
            {
              throw new BajaException("Duplicate type name.");
            }
          }
        }

        // Assuming capitalize uppercases the first letter, with moduleName "demo" the input "pump"
        // becomes name "Pump" and class "synth.demo.BPump".
        typeName = TextUtil.capitalize(typeName);
        XElem newType = new XElem("type");
        newType.addAttr("name", typeName);
        newType.addAttr("class", "synth." + tab.moduleName + ".B" + typeName);
        // Every new type starts as a BComponent with an empty slots element, so selecting it shows
        // the Slots pane.
        newType.addAttr("extends", "javax.baja.sys.BComponent");
        newType.addContent(new XElem("slots"));

        tab.root.elem("types").addContent(newType);
        tab.table.getModel().updateTable();
        ((BWbPlugin)getOwner()).setModified();
        tab.splitPane.setWidget2(tab.tabbedPane);
        // The new type was appended, so the last row is the new type. Selecting it loads it into
        // the tabs.
        tab.table.getSelection().select(tab.table.getModel().getRowCount() - 1);
      }
      return null;
    }

    private final SyntheticModuleTypesTab tab;
  }

  /**
   * Stores the XML and module name for later use by the model and the commands. It then selects
   * the first type, or empties the right pane if there are none.
   */
  public void loadValue(XElem root, String moduleName, Context cx)
  {
    this.root = root;
    this.moduleName = moduleName;
    XElem[] typesXml = root.elem("types").elems("type");
    if (typesXml.length>0) 
    {
      splitPane.setWidget2(tabbedPane);
      ((SyntheticModuleTypesTab.Selection)table.getSelection()).select(0);
    }
    else splitPane.setWidget2(new BNullWidget());
  }

  public void saveValue(Context cx)
  {
    // Only the details sub-editor is flushed here.
    detailsFE.saveValue(cx);
    XElem typesElem;
    if (table.getModel().getRowCount() > 0)
    {
      typesElem = root.elem("types");
      // A "types" element is created and attached if none exists, but only when the table reports
      // at least one row.
      if (typesElem == null)
      {
        typesElem = new XElem("types");
        root.addContent(typesElem);
      }

      if (table.getSelection().getRow() == -1) return;
      if (table.getSelection().getRow() >= typesElem.elems("type").length) return;
      @SuppressWarnings("unused")
      XElem elem = typesElem.elems("type")[table.getSelection().getRow()];
    }
  }

  /**
   * Builds the layout once. Both commands get the plugin as their owner, and doInvoke casts that
   * owner back to BWbPlugin.
   */
  public SyntheticModuleTypesTab(BWbPlugin parent)
  {
    this.parent = parent;

    BBorderPane borderPane = new BBorderPane();
    borderPane.setPadding(BInsets.make(10.0D, 10.0D, 10.0D, 10.0D));

    splitPane = new BSplitPane(BOrientation.horizontal, 30.0F);
    borderPane.setContent(splitPane);
    BEdgePane edgePane = new BEdgePane();
    splitPane.setWidget1(edgePane);
    table = new BTable(new Model(this));
    table.setLayout(BLayout.FILL);
    table.setController(new Controller(this));
    table.setSelection(new Selection(this));
    edgePane.setCenter(table);
    BBorderPane buttonBorder = new BBorderPane();
    buttonBorder.setPadding(BInsets.make(10.0D, 0.0D, 0.0D, 0.0D));
    edgePane.setBottom(buttonBorder);
    BGridPane buttonGrid = new BGridPane(2);
    buttonGrid.setColumnGap(10.0D);
    buttonGrid.add(null, addButton = BButton.make(new AddCommand(this, parent)));
    buttonGrid.add(null, removeButton = BButton.make(new RemoveCommand(this, parent)));
    buttonBorder.setContent(buttonGrid);

    tabbedPane = new BTabbedPane();
    
    // The right side stays empty until loadValue or a selection installs the tabbed pane.
    splitPane.setWidget2(new BNullWidget());
    // The order of the addPane calls sets the tab order: Details, Slots, Enum, Agents On.
    tabbedPane.addPane(new BLabelPane(new BLabel("Details"), (detailsFE = new SyntheticModuleTypesDetailsTab(parent)).getContent()));
    tabbedPane.addPane(slotLabelPane = new BLabelPane(new BLabel("Slots"), (slotsFE = new SyntheticModuleTypesSlotsTab(parent)).getContent()));
    tabbedPane.addPane(enumLabelPane = new BLabelPane(new BLabel("Enum"), (enumFE = new SyntheticModuleTypesEnumTab(parent)).getContent()));    
    tabbedPane.addPane(new BLabelPane(new BLabel("Agents On"), (agentsOnFE = new SyntheticModuleTypesAgentsTab(parent)).getContent()));
    content = borderPane;
  }

  /**
   * Re-decides Enum versus Slots from the details editor's current supertype value rather than
   * from the XML, so an unsaved edit takes effect. Unlike Selection.select, which uses is() and
   * accepts subtypes, this accepts only an exact BFrozenEnum type spec. Any exception falls back
   * to Slots.
   */
  public void updateTabs()
  {
    int selected = table.getSelection().getRow();
    if (selected == -1) return;
    try
    {
      if (((BTypeSpec)detailsFE.superTypeFE.saveValue()).equals(BFrozenEnum.TYPE.getTypeSpec()))
      {
        enumLabelPane.setVisible(true);
        if (tabbedPane.getSelectedLabelPane() == slotLabelPane) tabbedPane.selectLabelPane(enumLabelPane);
        slotLabelPane.setVisible(false);
      }
      else
      {
        slotLabelPane.setVisible(true);
        if (tabbedPane.getSelectedLabelPane() == enumLabelPane) tabbedPane.selectLabelPane(slotLabelPane);
        enumLabelPane.setVisible(false);
      }
    }
    catch (Exception e)
    {
      slotLabelPane.setVisible(true);
      if (tabbedPane.getSelectedLabelPane() == enumLabelPane) tabbedPane.selectLabelPane(slotLabelPane);
      enumLabelPane.setVisible(false);
    }
  }
}
