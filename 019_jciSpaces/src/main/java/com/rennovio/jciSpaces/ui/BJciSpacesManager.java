/*
 * Workbench view that lists space nodes from a BQL query in a sortable table, shows the selected
 * node in a detail pane, and offers commands to add spaces, delete them, link or unlink equipment
 * as "served by" children, save edits and cancel. doLoadValue builds Row objects into rows,
 * refreshes the table model and calls doLoadDetail to fill the editors. Table presses and key
 * events go through Controller, and detail edits fire hidden actions. Both update the shared
 * selected* fields that doSave writes back. Row ords are resolved against base, which
 * getSpacesRootNode sets before any resolution.
 */
package com.rennovio.jciSpaces.ui;

import com.rennovio.jciSpaces.BJciEquipmentNode;
import com.rennovio.jciSpaces.BJciSpaceNode;
import com.rennovio.jciSpaces.BJciSpaceRoot;
import com.rennovio.jciSpaces.BJciSpaceServedBy;
import com.rennovio.jciSpaces.BJciSpaceTypeFE;
import com.tridium.workbench.fieldeditors.BImageFE;

import java.util.Comparator;

import javax.baja.category.BCategoryMask;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.file.BIFile;
import javax.baja.file.FileUtil;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.list.BCheckList;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSelection;
import javax.baja.ui.util.BTitlePane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbComponentView;

/**
 * Builds its widget tree once in the constructor. Later loads only refill the table rows, the
 * detail editors and the served-by list, and each command's dialog is built fresh every time.
 */
public class BJciSpacesManager extends BWbComponentView
{ 


  /**
   * These hidden actions are link targets: linkTo in buildSpaceDetailFieldEditors and doNew
   * connects widget events to them. Invoking an action runs the matching do method below, so
   * spaceNameChanged runs doSpaceNameChanged.
   */
  public void spaceTypeChanged()	{ invoke(spaceTypeChanged, null, null); }
  /**
   * Flags.HIDDEN keeps the action off the component's action menus, and the null default argument
   * means the action takes no parameter.
   */
  public static final Action spaceTypeChanged	= newAction(Flags.HIDDEN, null);
  
  public void spaceImageChanged()	{ invoke(spaceImageChanged, null, null); }
  public static final Action spaceImageChanged	= newAction(Flags.HIDDEN, null);
  
  public void spaceDescriptionChanged()	{ invoke(spaceDescriptionChanged, null, null); }
  public static final Action spaceDescriptionChanged	= newAction(Flags.HIDDEN, null);
  
  public void spaceNameChanged()	{ invoke(spaceNameChanged, null, null); }
  public static final Action spaceNameChanged	= newAction(Flags.HIDDEN, null);


  public Type getType()
{ return TYPE; }
/**
 * The lexicon text is used as the view's display name.
 */
public String toString(Context cx) { return lex.getText("jciSpacesManager.jciSpacesManager"); }

public static final Type TYPE = Sys.loadType(BJciSpacesManager.class);




  /**
   * Copies the detail pane's type editor value into selectedSpaceType for doSave and enables Save
   * and Cancel. The add dialog's dropdown is linked to this action too, and in both cases the
   * value taken is the one held by selectedNodeType. A null editor makes the call do nothing.
   */
  public void doSpaceTypeChanged() {
    String newTypeStr = "";
      if (selectedNodeType != null) {
        selectedSpaceType = selectedNodeType.getSpaceTypeValue();
        bSaveSpace.setEnabled(true);
        bCancelSpace.setEnabled(true);
      }
  }


  /**
   * saveValue commits the editor's input before getCurrentValue reads it. If either call throws,
   * newImage stays BImage.NULL, so the selected image is cleared while Save and Cancel are still
   * enabled.
   */
  public void doSpaceImageChanged() {
    BImage newImage = BImage.NULL;
    try {
        spaceImageFE.saveValue();
        newImage = (BImage)spaceImageFE.getCurrentValue();
    } catch (Exception e) {
      e.printStackTrace();
    }
    selectedSpaceImage = newImage;
    bSaveSpace.setEnabled(true);
    bCancelSpace.setEnabled(true);
  }



  /**
   * Keeps selectedDesc in step with the description field on each text change. doSave writes it to
   * the component only on the single-row path.
   */
  public void doSpaceDescriptionChanged() {
    selectedDesc = selectedNodeDesc.getText();
    bSaveSpace.setEnabled(true);
    bCancelSpace.setEnabled(true);
  }

  /**
   * selectedName holds the unescaped text as typed, and renameSpaceNode escapes it when doSave
   * renames the slot.
   */
  public void doSpaceNameChanged() {
    selectedName = selectedNodeName.getText();
    bSaveSpace.setEnabled(true);
    bCancelSpace.setEnabled(true);
  }


  /**
   * Creates the six commands and the buttons that other methods enable through bSaveSpace and
   * bCancelSpace, so it must run before any of the change handlers fire. With two columns, the six
   * buttons form three rows of two.
   */
  private final BGridPane makeButtonPane()
  {
    BInsets buttonPadding = BInsets.make(5, 5, 5, 5);
    BGridPane result = new BGridPane();
    result.setUniformColumnWidth(true);
    result.setColumnAlign( BHalign.center );

    newSpaceCmd     = new NewSpace(this);
    deleteSpaceCmd = new DeleteSpace(this);
    addServedByCmd = new AddServedBy(this);
    deleteServedByCmd = new DeleteServedBy(this);
    saveSpaceCmd    = new Save(this);
    cancelCmd       = new Cancel(this);

    bNewSpace = BAbstractButton.make(newSpaceCmd);
    bDeleteSpace = BAbstractButton.make(deleteSpaceCmd);

    bAddServedBy = BAbstractButton.make(addServedByCmd);
    bDeleteServedBy = BAbstractButton.make(deleteServedByCmd);

    bSaveSpace = BAbstractButton.make(saveSpaceCmd);
    bCancelSpace = BAbstractButton.make(cancelCmd);

    bNewSpace.setPadding(buttonPadding);
    bDeleteSpace.setPadding(buttonPadding);
    bAddServedBy.setPadding(buttonPadding);
    bDeleteServedBy.setPadding(buttonPadding);
    bSaveSpace.setPadding(buttonPadding);
    bCancelSpace.setPadding(buttonPadding);
    
    result.add("bNewSpace",            bNewSpace);
    result.add("bDeleteSpace",        bDeleteSpace);
    result.add("bAddServedBy",        bAddServedBy);
    result.add("bDeleteServedBy",        bDeleteServedBy);
    result.add("bSaveSpace",            bSaveSpace);
    result.add("bCancel",            bCancelSpace);

    result.setColumnCount(2);
    
    return result;
  }


  /**
   * Opens a modal dialog for adding children to the selected node, or to the root when isRootNode
   * is set. NewSpaceCommand does the adding when Add is pressed. After the dialog closes, the view
   * is reloaded on that same node so the new children appear as rows.
   */
  public CommandArtifact doNew() throws Exception
  {
    String selectedSpaceStr = "";
    String selectedSpaceDescStr = "";
    String selectedSpaceTypeStr = "";
    
    // The name and type shown read-only come from the same node that NewSpaceCommand will add to.
    if (isRootNode) {
      selectedSpaceStr = SlotPath.unescape(spacesRoot.getName());
      selectedSpaceDescStr = spacesRoot.getDescription();
      selectedSpaceTypeStr = spacesRoot.getSpaceType();
    } else {
      selectedSpaceStr = SlotPath.unescape(selectedNode.getName());
      selectedSpaceDescStr = selectedNode.getDescription();
      selectedSpaceTypeStr = selectedNode.getSpaceType();
    }
    BDialog dialog;
    try {
      BGridPane content = new BGridPane(2);
      // The false argument makes the field read-only, since it only displays the target node.
      selecteNodeName = new BTextField(selectedSpaceStr, 40, false);
      content.add(null, new BLabel("Selected Node Name"));
      content.add(null, selecteNodeName);
      
      selectedTypeDisplay = new BTextField(selectedSpaceTypeStr, 30, false);
      content.add(null, new BLabel("Selected Node Type"));
      content.add(null, selectedTypeDisplay);
      
      content.add(null, new BLabel("New Space Node(s)"));
      content.add(null, new BLabel (""));

      spaceTypeEditor = new BListDropDown();
      // Passing "Space" preselects that entry if the type list contains it.
      loadSpaceTypes(spaceTypeEditor, "Space");
      linkTo(spaceTypeEditor, BListDropDown.valueModified, spaceTypeChanged);
      
      content.add(null, new BLabel("Space Type"));
      content.add(null, spaceTypeEditor);
        
      newSpaceName = new BTextField( "", 40, true);
      content.add(null, new BLabel("Space Name"));
      content.add(null, newSpaceName);
      
      BInteger quantity = BInteger.make(1) ;
      // The facets bound the quantity editor to 1 through 100, and NewSpaceCommand reads the
      // committed value as the number of nodes to create.
      BFacets quantityFacets = BFacets.make("min", BInteger.make(1), "max", BInteger.make(100));
      quantityEditor = BWbFieldEditor.makeFor(quantity);
      quantityEditor.loadValue(quantity, quantityFacets);
      content.add(null, new BLabel("Quantity"));
      content.add(null, quantityEditor);

      // The checkbox is bound to the shared commandAutoIncr toggle and starts checked in each new
      // dialog.
      autoIncr = new BCheckBox(commandAutoIncr);
      autoIncr.setSelected(true);
      content.add(null, new BLabel("Auto Increment"));
      content.add(null, autoIncr);

      BButton addButton = new BButton(lex.getText("jciSpacesManager.buttonAddSpace"));
      // The command keeps references to the dialog's widgets and reads them only when Add is
      // invoked.
      addButton.setCommand(new NewSpaceCommand(addButton, spaceTypeEditor, newSpaceName, 
      quantityEditor, autoIncr), false, false);
      BButton cancel = new BButton(lex.getText("jciSpacesManager.buttonCancelSpace"));
      CancelCommand cancelCmd = new CancelCommand(cancel);
      cancel.setCommand(cancelCmd, false, false);
      BGridPane buttons = new BGridPane(2);
      buttons.add("k", addButton);
      buttons.add("l", cancel);
      
      BEdgePane edge = new BEdgePane();
      edge.setCenter(content);
      edge.setBottom(new BBorderPane(buttons, 5, 5, 5, 5));
      dialog = new BDialog(getWbShell(), lex.getText("jciSpacesManager.dialogAddSpace"), true, new BBorderPane(edge));
      dialog.setDefaultButton(addButton);
      dialog.setBoundsCenteredOnOwner();
      cancelCmd.SetDialog(dialog);
      // On a modal dialog, open() returns after the dialog closes, so the reload below sees the
      // nodes added by NewSpaceCommand.
      dialog.open();
    }
    catch(Exception e)  {
      tracemessage("addSpaceNode EXCEPTION");
      e.printStackTrace();
    }
    BJciSpaceNode addModeComponent = null;
    if (isRootNode)
      addModeComponent = spacesRoot;
    else
      addModeComponent = selectedNode;

    // loadSpaceTypes calls setModified when it preselects a type, so that state is cleared here
    // before the view is reloaded.
    clearModified();
    doLoadValue(addModeComponent, null);
    return null;

  }



  /**
   * Refills a dropdown from the space type list, which is read once and cached in spaceTypes for
   * later calls. Each entry is unescaped, and the one equal to selectType is selected and marks
   * the view modified. Any exception ends the loop silently, leaving the entries added so far.
   * Example: types "Building", "Floor", "Space" with selectType "Space" select index 2.
   */
  protected void loadSpaceTypes(BListDropDown spcType, String selectType) {
    spcType.getList().removeAllItems();

    String file = "";
    try {
    if (spaceTypes == null)
      spaceTypes = getSpaceTypesList(file);
      
    spcType.getList().setSelectedIndex(0);
    for(int i = 0; i < spaceTypes.length; i++){
      String typetxt = SlotPath.unescape(spaceTypes[i]);
      spcType.getList().addItem(typetxt);
      if (typetxt.equals(selectType)) {
        spcType.setSelectedIndex(i);
        setModified();
      }
    }
    } catch (Exception e) {
    }
  }

  
  /**
   * Returns the lines of a space type file resolved against the shell's active ord. An empty
   * filename means the station file under Properties. When that file fails to resolve or is empty,
   * the copy inside the module is read instead. Without a shell the result is an empty array. If
   * reading the lines fails, the result is one entry naming the first path followed by "NOT
   * Found".
   */
  public String[] getSpaceTypesList(String filename) {
    boolean loaded = false;
    BIFile types = null;
    String [] stringList = new String[0];
    long lineCount = 0;
    
    if (filename == "") {
      filename = "file:^Properties/SpaceTypes.txt";
    }
    // The shell is looked up once and cached in the shell field.
    if (shell == null) {
      shell = this.getWbShell();
    }
                     
    if (shell != null) {
    try {
        try {
          String spaceTypesFileName = filename;
          BOrd fileOrd = BOrd.make(shell.getActiveOrd(), spaceTypesFileName);
          
          types = (BIFile) fileOrd.resolve().get();
        // A zero-size file counts as not loaded, which sends control to the module fallback.
        if (types.getSize() > 0)
          loaded = true;
        } catch (Exception e) {
          e.printStackTrace();
        }
      // If resolving the module copy throws, readLines is skipped and the outer catch is reached,
      // so the method returns the empty array it started with.
      if (!loaded) {
      
        String spaceTypesFileName = "module://jciSpaces/com/rennovio/jciSpaces/SpaceTypes.txt";
                                  
        BOrd fileOrd = BOrd.make(shell.getActiveOrd(), spaceTypesFileName);
        types = (BIFile) fileOrd.resolve().get();
        lineCount = types.getSize();
        stringList = new String[50];
        int arrayCount = (int) Math.round( lineCount/40*0.1 );
        if (arrayCount > 50) {
          stringList = new String[arrayCount];
        }
      }
        try {
          // stringList becomes one element per line of the resolved file.
          stringList = FileUtil.readLines(types);
        } catch (Exception e) {
          stringList = new String[1];
          stringList[0] = filename + " NOT Found";
          e.printStackTrace();
        }
    }
    catch (Exception ex) {
      System.out.println("Space TYPES FILE ERROR = " + ex.getMessage());
    }
  }  
    return stringList;
  }







  /**
   * Any property change on this view enables Save and Cancel before the superclass handles it.
   */
  public void changed(Property property, Context cx)  
  { 
    bSaveSpace.setEnabled(true);
    bCancelSpace.setEnabled(true);
    super.changed(property, cx); 
  }

/**
 * Command buttons inside dialogs pass themselves here, so the walk closes the dialog that holds
 * them. A widget with no dialog above it closes nothing.
 */
public void CloseDialog(BComplex w) {

  // Walk up the widget hierarchy and close every enclosing BDialog.
  BComplex workingWidget = w.getParent();
  while (workingWidget != null) {
    if (workingWidget instanceof BDialog)  {
      BDialog dialog = (BDialog) workingWidget;
      dialog.close();
    }
    workingWidget = workingWidget.getParent();
  }
}
  /**
   * Deletes the focused space, or the space of every selected row, after a confirmation naming the
   * focused component and its parent. Nothing happens when selectedComp is null or has no parent
   * component. The view is then reloaded on that parent.
   */
  public CommandArtifact doDeleteSpace() throws Exception
  {
    if (selectedComp != null) {
      BComponent dialogBaseComp = selectedComp.getParentComponent();
      int selectedRowCount = spacesTable.getSelection().getRowCount();

      String spacePhrase = "";

      // With several rows selected the message gains a count. For example, three rows give "(3 "
      // plus the totalSpaces text plus ") ".
      if (selectedRowCount > 1)
        spacePhrase = "(" + selectedRowCount + ' ' + lex.getText("jciSpacesManager.totalSpaces") + ") ";

      // 12 = yes/no buttons, 4 = yes pressed
      if (dialogBaseComp != null && BDialog.confirm(null, lex.getText("jciSpacesManager.dialogConfirmTitle"),
                lex.getText("jciSpacesManager.dialogConfirmMessage1") + ' ' + SlotPath.unescape(selectedComp.getName()) + ' ' + spacePhrase + 
                lex.getText("jciSpacesManager.dialogConfirmMessage2") + ' ' + 
                SlotPath.unescape(dialogBaseComp.getName()) + lex.getText("jciSpacesManager.dialogConfirmMessage3"),
                12) == 4)
      {
        // Any count other than one, including zero, takes the multi-row path. There each row's
        // component is resolved against base and removed from the component reached through its
        // own parent component.
        if (selectedRowCount != 1) {
          for (int i = 0; i < selectedRowCount; i++) {
            // Each selected table index is mapped through rows. Stripping "local:|", which is
            // written back into the row, lets the ord resolve relative to base.
            int rowSelected = spacesTable.getSelection().getRows()[i];
            Row row = (Row)rows.get(rowSelected);
            row.navOrd = TextUtil.replace(row.navOrd, "local:|", "");
            BOrd value = null;
            BJciSpaceNode curComp = null;
            if (row.navOrd.length() > 0) {
              curComp = ((BJciSpaceNode)BOrd.make(row.navOrd).resolve(base).get());
              BComponent curDialogBaseComp = curComp.getParentComponent();
              // Each space is removed from its own parent, so selected rows under different
              // parents are all handled.
              curDialogBaseComp.remove(curComp);
            } 
            curComp = null;
          } 
          // selectedComp is cleared here, and the reload sets it again only when the parent is a
          // space node.
          selectedComp = null;
          doLoadValue(dialogBaseComp, null);
          return null;
        } 
        // On the single-row path, the focused component is removed from the parent named in the
        // confirmation.
        dialogBaseComp.remove(selectedComp);

        selectedComp = null;
        doLoadValue(dialogBaseComp, null);
      } 
    } 
    return null;
  }




  /**
   * Opens a modal dialog listing the selected spaces and all equipment nodes. When Add is pressed,
   * AddServedByCommand creates the links for the main table's selection. After the dialog closes,
   * the view is reloaded on selectedNode.
   */
  public CommandArtifact doAddServedBy() throws Exception  {
    try
    {
      BGridPane content = new BGridPane(1);

      BList spacesTableA = new BList();
      spacesTableA.setMultipleSelection(true);
      // The names shown are the main table's selected rows, the same rows AddServedByCommand
      // links. Filling the list also records selectedRowCount.
      loadSelectedSpacesList(spacesTableA);
      BScrollPane scrollSpaceA = new BScrollPane(spacesTableA);
      scrollSpaceA.setBorderPolicy(BScrollBarPolicy.make(0));
      
      BConstrainedPane spaceList = new BConstrainedPane(scrollSpaceA);
      spaceList.setMinWidth(300.0D);
      spaceList.setMaxHeight(100.0D);


      content.add(null, new BLabel(lex.getText("jciSpacesManager.selectedSpaces")));
      content.add(null, spaceList);

      BCheckList servedByList = new BCheckList();
      servedByList.setMultipleSelection(true);
      // Fills the check list and the equip array in the same order, so list index i refers to
      // equip.get(i). AddServedByCommand depends on that alignment.
      loadEquipmentList(servedByList);
      BScrollPane scrollEquipA = new BScrollPane(servedByList);
      scrollEquipA.setBorderPolicy(BScrollBarPolicy.make(0));
      BConstrainedPane equipList = new BConstrainedPane(scrollEquipA);
      equipList.setMinWidth(300.0D);
      equipList.setMinHeight(200.0D);
      equipList.setMaxHeight(300.0D);

      content.add(null, new BLabel(lex.getText("jciSpacesManager.selectServedBy")));
      content.add(null, equipList);

      BButton addButton = new BButton(lex.getText("jciSpacesManager.buttonAdd"));
      addButton.setCommand(new AddServedByCommand(addButton, spacesTableA, servedByList), false, false);
      BButton cancel = new BButton(lex.getText("jciSpacesManager.buttonCancel"));
      CancelCommand cancelCmd = new CancelCommand(cancel);
      cancel.setCommand(cancelCmd, false, false);
      BGridPane buttons = new BGridPane(2);
      buttons.add("k", addButton);
      buttons.add("l", cancel);

      BEdgePane edge = new BEdgePane();
      edge.setCenter(content);
      edge.setBottom(new BBorderPane(buttons, 5, 5, 5, 5));
      BDialog dialog = new BDialog(getWbShell(), lex.getText("jciSpacesManager.dialogAddServedBy"), true, new BBorderPane(edge));
      dialog.setResizable(false);
      dialog.setDefaultButton(addButton);
      dialog.setBoundsCenteredOnOwner();
      cancelCmd.SetDialog(dialog);
      dialog.open();
    }
    catch(Exception e)
    {
      tracemessage("Add Served By EXCEPTION");
      e.printStackTrace();
    }
    // Sets base only if it is still null; otherwise nothing happens before the reload.
    getSpacesRootNode();
    
    doLoadValue(selectedNode, null);

    return null;
  }





  /**
   * Opens a modal dialog listing the "served by" links of selectedNode for removal, and
   * DeleteServedByCommand removes the selected ones. Building the list also sets
   * spaceServedByClass, which the command needs for its child lookup. A failure here is printed,
   * and the view is still reloaded.
   */
  public CommandArtifact doDeleteServedBy() throws Exception
  {
    try {
      BGridPane content = new BGridPane(1);

 
      BTextField spaceName = new BTextField(selectedNode.getDisplayName(null), 40, false);
      content.add(null, new BLabel(lex.getText("jciEquipmentManager.forSelectedNodeName")));
      content.add(null, spaceName);
      
      
      BList servedByList = new BList();
      servedByList.setMultipleSelection(true);
      // List items follow the node's child order, which DeleteServedByCommand uses to map item i
      // back to the i-th link child.
      loadSpaceServedBy(servedByList, selectedNode);

      BScrollPane scrollEquipA = new BScrollPane(servedByList);
      scrollEquipA.setBorderPolicy(BScrollBarPolicy.make(0));
      
      BConstrainedPane spaceList = new BConstrainedPane(scrollEquipA);
      spaceList.setMinWidth(300.0D);
      spaceList.setMinHeight(55.0D);

      content.add(null, new BLabel(lex.getText("jciEquipmentManager.selectServedByRemove")));
      content.add(null, spaceList);

          
      BButton deleteButton = new BButton(lex.getText("jciEquipmentManager.buttonDeleteLink"));
      deleteButton.setCommand(new DeleteServedByCommand(deleteButton, servedByList), false, false);
      BButton cancel = new BButton(lex.getText("jciEquipmentManager.buttonCancelEquipment"));
      CancelCommand cancelCmd = new CancelCommand(cancel);
      cancel.setCommand(cancelCmd, false, false);
      BGridPane buttons = new BGridPane(2);
      buttons.add("k", deleteButton);
      buttons.add("l", cancel);
      BEdgePane edge = new BEdgePane();
      edge.setCenter(content);
      edge.setBottom(new BBorderPane(buttons, 5, 5, 5, 5));
      BDialog dialog = new BDialog(getWbShell(), lex.getText("jciEquipmentManager.dialogDeleteServedBy"), true, new BBorderPane(edge));
      dialog.setDefaultButton(deleteButton);
      dialog.setBoundsCenteredOnOwner();
      cancelCmd.SetDialog(dialog);
      dialog.open();
    } catch (Exception e)   {
      tracemessage("Delete Served By EXCEPTION");
      e.printStackTrace();
    } 
    getSpacesRootNode();
    
    doLoadValue(selectedNode, null);

    return null;
  }


  /**
   * Writes the detail pane back to the components. The image editor is committed first so
   * selectedSpaceImage holds its value. With one row selected, the focused component is renamed
   * and gets type, path, description and image. With any other count, each selected row's
   * component gets only the type and image. Matching Row fields are updated in place and the table
   * is repainted, without a reload.
   */
  public CommandArtifact doSave(BObject value) throws Exception
  {
    spaceImageFE.saveValue();
    selectedSpaceImage = (BImage) spaceImageFE.getCurrentValue();
    tracemessage("SpacesManager doSave, Obj = " + value + ", img = " + selectedSpaceImage);
    // A currentRow of -1 stops the save before any component is changed.
    if (currentRow == -1) {
      return null;
    }

    int selectedRowCount = spacesTable.getSelection().getRowCount();
    // Zero selected rows also takes this path, where the loop then changes nothing.
    if (selectedRowCount != 1) {
      for (int i = 0; i < selectedRowCount; i++) {
        int rowSelected = spacesTable.getSelection().getRows()[i];
        Row row = (Row)rows.get(rowSelected);
        row.navOrd = TextUtil.replace(row.navOrd, "local:|", "");
        BOrd value2 = null;
        BJciSpaceNode curComp = null;
        if (row.navOrd.length() > 0) {
          curComp = ((BJciSpaceNode)BOrd.make(row.navOrd).resolve(base).get());
          // On this path the type is read directly from the detail type editor, not from
          // selectedSpaceType.
          curComp.setSpaceType(selectedNodeType.getSpaceTypeValue());
          row.spaceType = selectedNodeType.getSpaceTypeValue();
          curComp.setSpaceImage(selectedSpaceImage);          
          row.spaceImage = selectedSpaceImage.toString();
          if (selectedSpaceImage.isNull())
            row.spaceImage = "";
          else
            row.spaceImage = selectedSpaceImage.toString();
          // The path and indented name are rebuilt from the component so the row matches its place
          // in the tree.
          row.spacePath = getSpacePathOnly(curComp.getNavOrd().toString());
          String curName = curComp.getDisplayName(null);
          row.displayName = getIndentedDisplayName(curName, row.spacePath);

          curComp = null;
        }	 

      } 
    } else {
      BComponent curComp = (BJciSpaceNode)selectedComp;
  
      curComp.loadSlots();
      // Renaming comes first so the node path stored next reflects the new slot name.
      renameSpaceNode(curComp, selectedName);
      
      ((BJciSpaceNode)curComp).setSpaceType(selectedSpaceType);
      ((BJciSpaceNode)curComp).setNodePath(getSpacePathOnly(curComp.getNavOrd().toString()));
      ((BJciSpaceNode)curComp).setDescription(selectedDesc);
      ((BJciSpaceNode)curComp).setSpaceImage(selectedSpaceImage);
      curComp.loadSlots();
      // currentRow is taken as the row of selectedComp; Controller and doLoadValue set both
      // together.
      Row row = (Row)rows.get(currentRow);
      row.navOrd = curComp.getNavOrd().toString();
      row.spacePath = getSpacePathOnly(curComp.getNavOrd().toString());
      String curName = selectedName;
      // The row shows selectedName, not the escaped slot name, indented by the depth of the new
      // path.
      row.displayName = getIndentedDisplayName(curName, row.spacePath);
      row.spaceType = selectedSpaceType;
      row.spaceDescr = selectedDesc;
      if (selectedSpaceImage.isNull())
        row.spaceImage = "";
      else
        row.spaceImage = selectedSpaceImage.toString();
    }

    // The modified state is cleared once the components hold the edits, and the repaint shows the
    // changed Row values.
    clearModified();
    spacesTable.repaint();
    return null;
  }


  /**
   * Drops pending edits by clearing the modified state and reloading the view's current value
   * through the inherited loadValue.
   */
  public CommandArtifact doCancel() throws Exception
  {
    clearModified();
    super.clearModified();
    super.loadValue(getCurrentValue());
    return null;
  }



  /**
   * Rebuilds all rows from a BQL query over JciSpaceNode components and selects the row whose ord
   * matches the loaded node. A BJciSpaceRoot is tested first because it is also a BJciSpaceNode.
   * For any other value, selectedNode stays as base cast to a space node, so base must be one. The
   * detail pane is filled last from selectedNode.
   */
  public void doLoadValue(BObject value, Context cx)
  {
    getSpacesRootNode();
    selectedNode = (BJciSpaceNode)base;
    // The index lookups below rely on this column order: 0 name, 1 ord, 2 parent ord, 3 parent
    // name, 4 type, 5 image, 6 description.
    String spaceQryStr = "station:|slot:/|bql:select displayName,slotPathOrd,parent.slotPathOrd,parent.displayName, spaceType, spaceImage, description from jciSpaces:JciSpaceNode";
    if (value instanceof BJciSpaceRoot) {
      spacesRoot = (BJciSpaceRoot)value;
      spacesRoot.loadSlots();
      selectedNode = spacesRoot;
      selectedName = spacesRoot.getName();
      selectedDesc = spacesRoot.getDescription();

      isRootNode = true;
      selectedComp = (BComponent)spacesRoot;
      
      selectedSpaceType = spacesRoot.getSpaceType();
      selectedSpaceImage = spacesRoot.getSpaceImage();
    } else if (value instanceof BJciSpaceNode)
    {
      spacesRoot = null;
      selectedNode = ((BJciSpaceNode)value);
      selectedNode.loadSlots();
      selectedName = selectedNode.getName();
      selectedDesc = selectedNode.getDescription();

      isRootNode = false;
      selectedComp = selectedNode;
      
      selectedSpaceType = selectedNode.getSpaceType();
      selectedSpaceImage = selectedNode.getSpaceImage();
    }

    String titleFrontLabel = lex.getText("jciSpacesManager.spacesList");
    String frontTitle = titleFrontLabel + SlotPath.unescape(selectedName);
    titlePane.setTitle(frontTitle);

    // For the root, the ord is the one stored by getSpacesRootNode. Other nodes use their own slot
    // path ord for the row match below.
    if (isRootNode) {
      selectedOrdStr = spaceRootOrd;
    } else {
      selectedOrdStr = ((BJciSpaceNode)value).getSlotPathOrd().toString();
    }

    BITable table = (BITable)BOrd.make(getWbShell().getActiveOrd(), spaceQryStr).get();
    // rowClass is resolved once and shared, giving the Array its Row element type.
    if (rowClass == null) rowClass = classFor("[Lcom.rennovio.jciSpaces.ui.BJciSpacesManager$Row;", false);
    Array rowsNew = new Array(rowClass);

    // Controller.cellPressed checks spaceCount and skips row data when the query returned nothing.
    spaceCount = table.size();

    Column nameCol = table.getColumns().get(0);
    Column ordCol = table.getColumns().get(1);
    Column pathOrdCol = table.getColumns().get(2);
    Column pathNameCol = table.getColumns().get(3);
    Column spaceTypeCol = table.getColumns().get(4);
    Column spaceImgCol = table.getColumns().get(5);
    Column spaceDescrCol = table.getColumns().get(6);

    for (int i = 0; i < table.size(); i++) {
      String nodeName = table.getString(i, nameCol);
      String spaceTypeName = table.getString(i, spaceTypeCol);
      String parentName = table.getString(i, pathNameCol);
      String spaceImage = table.getString(i, spaceImgCol);
      String spaceDescr = table.getString(i, spaceDescrCol);
      String ordStr = table.getString(i, ordCol);
      String pathOrdStr = table.getString(i, pathOrdCol);
      // The path is built from the ord before "local:|" is stripped; getSpacePathOnly cuts
      // everything before "spaceRoot" in any case.
      String spacePath = getSpacePathOnly(ordStr);
      String SlotPathOrdStr;


      // Stripped ords resolve relative to base and compare with selectedOrdStr.
      ordStr = TextUtil.replace(ordStr, "local:|", "");
      SlotPathOrdStr = TextUtil.replace(pathOrdStr, "local:|", "");
      // Removes the text "null" from the image string so a missing image shows as an empty cell.
      String WstrippedImage = TextUtil.replace(spaceImage, "null", "");

      // The match ignores case. If no row matches, currentRow keeps its earlier value.
      if (ordStr.equalsIgnoreCase(selectedOrdStr)) {
        currentRow = i;
      }

      String displayName = getIndentedDisplayName(nodeName, spacePath);
      rowsNew.add(new Row(displayName, spaceTypeName, parentName, spacePath, WstrippedImage, ordStr, spaceDescr));
    }
    // The new array replaces rows whole, in query order, so an earlier column sort is not kept.
    rows = rowsNew;

    ((Model)spacesTable.getModel()).updateTable(true);

    // The selection is set to currentRow only. For currentRow 10 the call below makes row 7
    // visible, while rows 0 to 3 skip the scroll.
    TableSelection viewselection = new TableSelection();
    viewselection.select(currentRow, true);
    spacesTable.setSelection(viewselection);
    if (currentRow > 3) {
      spacesTable.ensureRowIsVisible(currentRow - 3);
    }
    doLoadDetail(selectedNode);
    


    // Ends the shell's busy state once the table and detail pane are filled.
    getWbShell().exitBusy();
  }


  /**
   * Adds each selected row's name, unescaped and trimmed of the indent from
   * getIndentedDisplayName, and stores the selection size in selectedRowCount.
   */
  protected void loadSelectedSpacesList(BList spacesList) {
    selectedRowCount = spacesTable.getSelection().getRowCount();
    int[] rows = spacesTable.getSelection().getRows();
    for (int i = 0; i < rows.length; i++) {
      int rowSelected = rows[i];
      Row row = (Row)this.rows.get(rowSelected);
      String outStr = SlotPath.unescape(row.displayName);
      spacesList.addItem(outStr.trim());
    }
  }


  /**
   * Replaces equip with one EquipRow per equipment node from the query and adds the matching
   * indented name to the check list at the same index. The column indexes follow the select list,
   * as in doLoadValue.
   */
  protected void loadEquipmentList(BCheckList equipCheckList) {
    equipCheckList.removeAllItems();
    String QryStr = "station:|slot:/|bql:select displayName,slotPathOrd,parent.slotPathOrd,parent.displayName, equipmentType, equipmentOrd, description from jciSpaces:JciEquipmentNode";
    if (equipRowClass == null) equipRowClass = classFor("[Lcom.rennovio.jciSpaces.ui.BJciSpacesManager$EquipRow;", false);
    equip = new Array(equipRowClass);
    BITable table = (BITable)BOrd.make(getWbShell().getActiveOrd(), QryStr).get();

    int counter = table.size();

    Column nameCol = table.getColumns().get(0);
    Column ordCol = table.getColumns().get(1);
    Column pathOrdCol = table.getColumns().get(2);
    Column pathNameCol = table.getColumns().get(3);
    Column equipTypeCol = table.getColumns().get(4);
    Column equipLinkOrd = table.getColumns().get(5);
    Column equipDescrCol = table.getColumns().get(6);

    for (int i = 0; i < table.size(); i++) {
      String rowName = table.getString(i, nameCol);

      String rowEquipType = table.getString(i, equipTypeCol);
      String rowParentName = table.getString(i, pathNameCol);
      String rowEquipLinkOrd = table.getString(i, equipLinkOrd);
      String rowEquipDescr = table.getString(i, equipDescrCol);
      
      String rowOrd = table.getString(i, ordCol);
      String rowPathOrd = table.getString(i, pathOrdCol);
      String rowPath = getSpacePathOnly(rowOrd);
      String WstrippedLinkOrd;

      int isSelected = 0;
      // An equipment ord holding only "null" counts as no link, so isLinked stays false.
      WstrippedLinkOrd = TextUtil.replace(rowEquipLinkOrd, "null", "");
      boolean isLinked = false;
      if (WstrippedLinkOrd.length() > 0)
        isLinked = true;

      EquipRow bm = new EquipRow(rowName, rowEquipDescr, rowEquipType, rowParentName, rowPath, isLinked, WstrippedLinkOrd, rowOrd);
      equip.add(bm);

//Indent the display name based on the heirarchy
      String displayName = getIndentedDisplayName(rowName, rowPath);

//Show the indented name in the check list.

      equipCheckList.addItem(displayName);
    }
  }


  /**
   * Indents by three spaces per "/" in the path. Example: "Campus/Floor1/Room2" has two slashes,
   * giving six spaces before the name. A path without slashes leaves the name unchanged.
   */
  public static String getIndentedDisplayName(String displayName, String spacePath)
  {
    String fullPath = spacePath;
    String strippedPath = TextUtil.replace(fullPath, "/", "");
    int levelCount = fullPath.length() - strippedPath.length();
    String indentTabs = TextUtil.getSpaces(levelCount * 3);
    displayName = indentTabs + displayName;

    return displayName;
  }


  /**
   * Runs only while base is null. It takes the first JciSpaceRoot row and stores its name and ord
   * for getSpacePathOnly and doLoadValue. It then sets base to the shell's active ord target and
   * registers for that component's events. If the query finds no root, base stays null and the
   * query runs again on the next call.
   */
  public void getSpacesRootNode() {
    if (base == null) {
      String rootQryStr = "station:|slot:/|bql:select displayName,slotPathOrd,spaceType from jciSpaces:JciSpaceRoot";
      BITable table = (BITable)BOrd.make(getWbShell().getActiveOrd(), rootQryStr).get();
      spaceCount = table.size();

      Column nameCol = table.getColumns().get(0);
      Column ordCol = table.getColumns().get(1);
      Column pathNameCol = table.getColumns().get(2);

      // only the first root is used
      int i = 0;
      if (i < table.size()) {
        String rootName = table.getString(i, nameCol);
        String rootType = table.getString(i, pathNameCol);
        String rootOrd = table.getString(i, ordCol);
        spaceRootName = rootName;
        spaceRootOrd = rootOrd;

        base = (BComponent)getWbShell().getActiveOrdTarget().get();
        registerForComponentEvents(base, 100);
      }
    }
  }




  /**
   * Builds the detail grid as label and editor pairs and is called once from the constructor. The
   * name and description fields are editable and linked to their actions, and the path field is
   * read-only. The type and image editors report changes through their setModified events, and the
   * served-by list is disabled and only displays.
   */
  public BBorderPane buildSpaceDetailFieldEditors()
  {
    BGridPane result = new BGridPane(2);
    result.setValign(BValign.top);
    result.setHalign(BHalign.left);

    selectedNodePath = new BTextField("", 80, false);
    result.add(null, new BLabel(lex.getText("jciSpacesManager.selectedNodePath")));
    result.add(null, selectedNodePath);
    
    selectedNodeName = new BTextField("", 40, true);
    linkTo(selectedNodeName, BTextField.textModified, spaceNameChanged); 
    result.add(null, new BLabel(lex.getText("jciSpacesManager.selectedNodeName")));
    result.add(null, selectedNodeName);
  
      selectedNodeType = new BJciSpaceTypeFE(getWbShell());
      linkTo(selectedNodeType, BJciSpaceTypeFE.setModified, spaceTypeChanged);
      // Gives the type editor an initial "Space" value before any node is loaded.
      selectedNodeType.loadValue(BString.make("Space"));
      result.add(null, new BLabel(lex.getText("jciSpacesManager.selectedNodeType")));
      result.add(null, selectedNodeType);
      
    selectedNodeDesc = new BTextField("", 40, true);
    linkTo(selectedNodeDesc, BTextField.textModified, spaceDescriptionChanged);
    result.add(null, new BLabel(lex.getText("jciSpacesManager.selectedNodeDesc")));
    result.add(null, selectedNodeDesc);

    result.setStretchColumn(2);


    // The facet picks the ImageFE editor for a BOrd default value. The result is cast to BImageFE,
    // so makeFor must return that editor type.
    BFacets argumentFacets = BFacets.make("fieldEditor", "workbench:ImageFE");
    spaceImageFE = (BImageFE) BWbFieldEditor.makeFor(BOrd.DEFAULT, argumentFacets);
    result.add(null,  new BLabel( lex.getText("jciSpacesManager.spaceImage")));
    linkTo(spaceImageFE, BImageFE.setModified, spaceImageChanged);
    result.add(null, spaceImageFE);

    selectedServedBy = new BList();
    selectedServedBy.setEnabled(false);
    BScrollPane scrollEquipB = new BScrollPane(selectedServedBy);
    scrollEquipB.setBorderPolicy(BScrollBarPolicy.make(0));
      
    BConstrainedPane servedByList = new BConstrainedPane(scrollEquipB);
    servedByList.setMinWidth(300.0D);
    servedByList.setMinHeight(55.0D);

    result.add(null, new BLabel(lex.getText("jciSpacesManager.selectedServedBy")));
    result.add(null, servedByList);
        
    return new BBorderPane(result, 10.0D, 10.0D, 10.0D, 10.0D);
  }


  /**
   * Copies the node's name, type, description and image into the shared selected* fields, refills
   * the served-by list and loads each detail editor. A BJciSpaceRoot also sets spacesRoot and
   * isRootNode, and any other value clears them. value must be non-null, since the other branch
   * calls loadSlots on it.
   */
  public void doLoadDetail(BJciSpaceNode value) {
    String selectedSpaceStr = "";
    String selectedSpaceDescStr = "";
    String selectedSpaceTypeStr = "";
    String selectedSpaceImageStr = "";
    BImage selectedSpaceImageImg;
    if (value instanceof BJciSpaceRoot) {
      spacesRoot = (BJciSpaceRoot)value;
      spacesRoot.loadSlots();
      isRootNode = true;
      selectedNode = (BJciSpaceNode)spacesRoot;
      selectedName = spacesRoot.getName();
      this.selectedSpaceType = spacesRoot.getSpaceType();
      this.selectedDesc = spacesRoot.getDescription();
      selectedSpaceImage = spacesRoot.getSpaceImage();
      loadSpaceServedBy(selectedServedBy, spacesRoot);

      selectedSpaceStr = SlotPath.unescape(selectedName);
      selectedSpaceDescStr = this.selectedDesc;
      selectedSpaceTypeStr = this.selectedSpaceType;
      selectedSpaceImageStr = selectedSpaceImage.toString();
      selectedSpaceImageImg = selectedSpaceImage;
    } else {
      spacesRoot = null;
      isRootNode = false;
      selectedNode = value;
      selectedNode.loadSlots();
      selectedName = selectedNode.getName();
      selectedSpaceType = selectedNode.getSpaceType();
      selectedDesc = selectedNode.getDescription();
      selectedSpaceImage = selectedNode.getSpaceImage();
      loadSpaceServedBy(selectedServedBy, selectedNode);

      selectedSpaceStr = SlotPath.unescape(selectedName);
      selectedSpaceDescStr = this.selectedDesc;
      selectedSpaceTypeStr = this.selectedSpaceType;
      selectedSpaceImageStr = selectedSpaceImage.toString();
      selectedSpaceImageImg = selectedSpaceImage;
    }

    // The path shown starts at the root name, as produced by getSpacePathOnly.
    selectedNodePath.setText(getSpacePathOnly(selectedNode.getNavOrd().toString()));
    selectedNodeName.setText(selectedSpaceStr);
    selectedNodeDesc.setText(selectedSpaceDescStr);
    // The type is passed both as the editor value and through setSpaceTypeValue, which doSave and
    // doSpaceTypeChanged read back through getSpaceTypeValue.
    selectedNodeType.loadValue(BString.make(selectedSpaceTypeStr));
    selectedNodeType.setSpaceTypeValue(selectedSpaceTypeStr);
    spaceImageFE.loadValue(selectedSpaceImageImg, getCurrentContext());
  }


  /**
   * Lists the equipment description of each BJciSpaceServedBy child in child order; a null node
   * leaves the list empty. The child class is resolved once into spaceServedByClass.
   */
  protected void loadSpaceServedBy(BList spacesList, BJciSpaceNode spacnode) {
    spacesList.removeAllItems();
    if (spacnode != null) {
      if (spaceServedByClass == null) spaceServedByClass = classFor("[Lcom.rennovio.jciSpaces.BJciSpaceServedBy;", false);
      Object[] cont_Children = spacnode.getChildren(spaceServedByClass);

      for (int i = 0; i < cont_Children.length; i++) {
        BJciSpaceServedBy n = (BJciSpaceServedBy)cont_Children[i];

        spacesList.addItem(n.getEquipmentDescription());
      }
    }
  }



  /**
   * The new name is escaped before the comparison, so unchanged text causes no rename; otherwise
   * the parent renames the node's slot. The parent must be a BComponent.
   */
  public void renameSpaceNode(BComponent node, String name) {
    String oldName = node.getName();
    name = SlotPath.escape(name);

    if (!oldName.equals(name)) {
      BComponent parent = (BComponent)node.getParent();
      parent.rename(parent.getProperty(node.getName()), name);
    }
  }


  /**
   * Unescapes the ord, cuts it at the first "spaceRoot" and puts spaceRootName in its place.
   * Example: with spaceRootName "Campus", "slot:/spaceRoot/Floor1" becomes "Campus/Floor1". An ord
   * without "spaceRoot" comes back only unescaped.
   */
  public String getSpacePathOnly(String fullord) {
   String fullPath = fullord;
   fullPath = SlotPath.unescape(fullPath);
   int locStart = fullPath.indexOf("spaceRoot");
    if (locStart > -1) 
      fullPath = TextUtil.replace(fullPath.substring(locStart), "spaceRoot", spaceRootName);

   fullPath = SlotPath.unescape(fullPath);
   return(fullPath);
  }



  /**
   * Writes diagnostics to standard output.
   */
  public void tracemessage(String msg)
  {
    System.out.println(msg);
  }

  /**
   * Returns the run of digits at the end of str, or "" when str does not end in a digit. Examples:
   * "Room12" gives "12", "123" gives "123", and "Room" gives "" because firstNumber stays at the
   * length. Each character is compared against "0" and "9".
   */
  public String endsWithNumber(String str) {
    String numberOut = "";
    int lastChar = str.length();
    int firstNumber = lastChar;
    String curChar = "";
    for (int i2 = lastChar-1; i2 >=0; i2--) {
      curChar = str.charAt(i2) + "";
      boolean isNum = (curChar.compareTo("0") >= 0) && (curChar.compareTo("9") <= 0);
      if (isNum)
        firstNumber = i2; 
      else {
        break;
      }
    }

    numberOut = str.substring(firstNumber, lastChar);
    if (numberOut.length() <=0)
      numberOut = "";

    return numberOut;
  }

  /**
   * Takes a JVM array type name such as "[L...Row;". When array is false it returns the element
   * class rather than the array class. A missing class is rethrown as NoClassDefFoundError, so
   * static initialisers that call this fail when the class is absent.
   */
  static Class classFor(String typeName, boolean array)
  {
      try
      {
          Class c = Class.forName(typeName);
          if( !array ) c = c.getComponentType();
          return c;
      }
      catch(ClassNotFoundException e)
      {
          throw new NoClassDefFoundError(e.getMessage());
      }
  }

//Fields and Inner Classes --------
  static final Comparator sortNameComparatorAscending = new Comparator()
  { 
    // Each comparator compares one Row string field with String.compareTo, which works character
    // by character and is case-sensitive, so "Room10" sorts before "Room2". A null field throws.
    public final int compare(Object obj1, Object obj2)
    {
      return ((BJciSpacesManager.Row)obj1).displayName.compareTo(((Row)obj2).displayName);
    }
  };




  /**
   * Swapping the arguments reverses the name order; the other descending comparators do the same
   * for their fields.
   */
  static final Comparator sortNameComparatorDecending = new Comparator()
  { 
    public final int compare(Object obj1, Object obj2)
    {
      return ((BJciSpacesManager.Row)obj2).displayName.compareTo(((Row)obj1).displayName);
    }
  };



  /**
   * Orders rows by spaceType text.
   */
  static final Comparator sortTypeComparatorAscending = new Comparator()
  { 
    public final int compare(Object obj1, Object obj2)
    {
      return ((BJciSpacesManager.Row)obj1).spaceType.compareTo(((Row)obj2).spaceType);
    }
  };
  static final Comparator sortTypeComparatorDecending = new Comparator()
  { 
    public final int compare(Object obj1, Object obj2)
    {
      return ((BJciSpacesManager.Row)obj2).spaceType.compareTo(((Row)obj1).spaceType);
    }
  };


  /**
   * Orders rows by parentName text.
   */
  static final Comparator sortParentNameAscending = new Comparator()
  { 
    public final int compare(Object obj1, Object obj2)
    {
      return ((BJciSpacesManager.Row)obj1).parentName.compareTo(((Row)obj2).parentName);
    }
  };




  static final Comparator sortParentNameDecending = new Comparator()
  { 
    public final int compare(Object obj1, Object obj2)
    {
      return ((BJciSpacesManager.Row)obj2).parentName.compareTo(((Row)obj1).parentName);
    }
  };



  /**
   * Orders rows by spacePath text.
   */
  static final Comparator sortPathNameAscending = new Comparator()
  { 
    public final int compare(Object obj1, Object obj2)
    {
      return ((BJciSpacesManager.Row)obj1).spacePath.compareTo(((Row)obj2).spacePath);
    }
  };




  static final Comparator sortPathNameDecending = new Comparator()
  { 
    public final int compare(Object obj1, Object obj2)
    {
      return ((BJciSpacesManager.Row)obj2).spacePath.compareTo(((Row)obj1).spacePath);
    }
  };


  /**
   * Orders rows by spaceImage text, where an empty image sorts first in ascending order.
   */
  static final Comparator sortImageOrdAscending = new Comparator()
  { 
    public final int compare(Object obj1, Object obj2)
    {
      return ((BJciSpacesManager.Row)obj1).spaceImage.compareTo(((Row)obj2).spaceImage);
    }
  };




  static final Comparator sortImageOrdDecending = new Comparator()
  { 
    public final int compare(Object obj1, Object obj2)
    {
      return ((BJciSpacesManager.Row)obj2).spaceImage.compareTo(((Row)obj1).spaceImage);
    }
  };





  /**
   * Resets the selection state and creates the typed row arrays. It runs first in the constructor
   * so the fields read while the widgets are built already exist. currentRow starts at 0, and
   * commandAutoIncr is made here because each add dialog's checkbox binds it.
   */
  private final void initFields()
  {
      base = null;
      spacesRoot = null;
      selectedNode = null;
      selectedComp = null;

      selectedName = "";
      selectedDesc = "";
      selectedSpaceType = "";
      selectedSpaceImage = BImage.NULL;
      selectedOrdStr = "";
      selectedRowCount = 0;

      rows = new Array(rowClass == null ? (rowClass = classFor("[Lcom.rennovio.jciSpaces.ui.BJciSpacesManager$Row;", false)) : rowClass);
      currentRow = 0;

      equip = new Array(equipRowClass == null ? (equipRowClass = classFor("[Lcom.rennovio.jciSpaces.ui.BJciSpacesManager$EquipRow;", false)) : equipRowClass);
      currentEquip = -1;

      commandAutoIncr = new CommandAutoIncr(this);
  }

  /**
   * Builds the table, detail pane and button pane, then stacks the table above the details in a
   * vertical split with the buttons along the bottom. The table's model, controller and renderer
   * are inner classes that read rows and the selected* fields.
   */
  public BJciSpacesManager()
  {
    initFields();

    // Event registration is done for base by getSpacesRootNode instead.
    autoRegisterForComponentEvents = false;
    spacesTable = new BTable(new Model(), new Controller());
    spacesTable.setCellRenderer(new CellRenderer());


    // The title starts with an empty name, and doLoadValue replaces it with the loaded node's
    // name.
    String frontTitle = lex.getText("jciSpacesManager.spacesList") + " for: " + selectedName;
    String backTitle = lex.getText("jciSpacesManager.linksFor");
    titlePane = BTitlePane.makePane(frontTitle, spacesTable);
    
    detailsPane = buildSpaceDetailFieldEditors();

    BGridPane buttonPane = makeButtonPane();

    BSplitPane splitPane = new BSplitPane(titlePane, detailsPane);

    splitPane.setOrientation(BOrientation.vertical);
    BEdgePane edgePane = new BEdgePane();
    edgePane.setCenter(splitPane);
    edgePane.setBottom(new BBorderPane(buttonPane, 5, 5, 5, 5));

    setContent(edgePane);
    setCategoryMask(BCategoryMask.make("1"), Context.commit); 
  }

  /**
   * Each button command is a thin wrapper whose doInvoke calls the matching do method of the outer
   * view; its constructor only sets the lexicon label.
   */
  class NewSpace
    extends Command
  {
public CommandArtifact doInvoke() throws Exception
{ return outer.doNew(); }

NewSpace(BWidget owner)
{
  super(owner, lex.getText("jciSpacesManager.buttonNewSpace"));
}

final BJciSpacesManager outer = BJciSpacesManager.this;
}


// Delete Space Command
  class DeleteSpace extends Command
  {
public CommandArtifact doInvoke() throws Exception
{ return outer.doDeleteSpace(); }

DeleteSpace(BWidget owner)
{
  super(owner, lex.getText("jciSpacesManager.buttonDeleteSpace"));
}

final BJciSpacesManager outer = BJciSpacesManager.this;
}

// Add Served By Command
  class AddServedBy extends Command
  {
public CommandArtifact doInvoke() throws Exception
{ return outer.doAddServedBy(); }

AddServedBy(BWidget owner)
{
  super(owner, lex.getText("jciSpacesManager.buttonAddServedBy"));
}

final BJciSpacesManager outer = BJciSpacesManager.this;
}

// Delete Served By Command
  class DeleteServedBy extends Command
  {
public CommandArtifact doInvoke() throws Exception
{ return outer.doDeleteServedBy(); }

DeleteServedBy(BWidget owner)
{
  super(owner, lex.getText("jciEquipmentManager.buttonDeleteServedBy"));
}

final BJciSpacesManager outer = BJciSpacesManager.this;
}


  class Save extends Command
  {
/**
 * Passes null; doSave uses the value only in its trace message.
 */
public CommandArtifact doInvoke() throws Exception
{ return outer.doSave(null); }

Save (BWidget owner)
{
  super(owner, lex.getText("jciSpacesManager.save"));
}

final BJciSpacesManager outer = BJciSpacesManager.this;
}


  class Cancel extends Command
  {
public CommandArtifact doInvoke() throws Exception
{ return outer.doCancel(); }

Cancel (BWidget owner)
{
  super(owner, lex.getText("jciSpacesManager.cancel"));
}

final BJciSpacesManager outer = BJciSpacesManager.this;
}


  /**
   * Invoked by the add dialog's Add button. It commits the quantity editor, adds new BJciSpaceNode
   * children to spacesRoot or selectedNode, named by the quantity and auto-increment settings, and
   * closes the dialog. On any exception the error is shown and the dialog stays open, and nodes
   * added before the failure remain.
   */
  class NewSpaceCommand extends Command
  {
    BWidget dialogOwner;
    BListDropDown spaceType;
    BTextField spaceName;
    BWbFieldEditor quantity;
    BCheckBox autoinc;

public CommandArtifact doInvoke() throws CannotSaveException, Exception
{
  try {
    // saveValue commits the typed quantity so getCurrentValue returns it, and the value goes
    // through its string form to an int.
    quantity.saveValue();
    String nameStr = spaceName.getText();
    String typeStr = spaceType.getSelectedItem().toString();
    BObject quantityItem = quantity.getCurrentValue();
    String quantityStr = quantityItem.toString();
    int spaceCnt = BInteger.make(quantityStr).getInt();
    boolean incr = autoinc.getSelected();
    String tailNumber = endsWithNumber(nameStr);
    
    // Without a trailing number, numbering starts at 1.
    int tailNumInt = 1;
    if (tailNumber.length() > 0)
      tailNumInt = BInteger.make(tailNumber).getInt();
    
    BComponent addNode = null;
    if (isRootNode) {
      addNode = spacesRoot;
    } else {
      addNode = selectedNode;
    }

    String addOrdStr = getSpacePathOnly(addNode.getNavOrd().toString());
    String incrName = "";
    // Naming examples: "Room5" with 3 and auto increment gives Room5, Room6, Room7. "Room" with 3
    // gives Room1, Room2, Room3. Without auto increment, "Room" with 3 gives Room, Room1, Room2. A
    // quantity of 1 uses the name as typed.
    if (spaceCnt != 1) {
      String baseName = nameStr;
      if (tailNumber.length() > 0) {
        baseName = nameStr.substring(0, nameStr.length() - tailNumber.length());
      }
      for (int i = 0; i < spaceCnt; i++) {
        if (incr) {
          incrName = baseName + (tailNumInt + i);
          BJciSpaceNode newSpace = new BJciSpaceNode(incrName, typeStr, addOrdStr + '/' + incrName);
          // The slot name is escaped, while the node keeps the plain name and path. A slot name
          // already in use makes add throw, which ends in the error dialog.
          addNode.add(SlotPath.escape(incrName), newSpace);
        } else {
          incrName = (i > 0) ? nameStr + i : nameStr;
          BJciSpaceNode newSpace = new BJciSpaceNode(incrName, typeStr, addOrdStr + '/' + incrName);
          addNode.add(SlotPath.escape(incrName), newSpace);
        } 
      }
    } else {
      BJciSpaceNode newSpace = new BJciSpaceNode(nameStr, typeStr, addOrdStr + '/' + nameStr);
      addNode.add(SlotPath.escape(nameStr), newSpace);
    } 
    // Reached only when every add succeeded.
    outer.CloseDialog(dialogOwner);
  } catch (Exception ex)  {
    ex.printStackTrace();
    String errorText = ex.getMessage();
    
    BDialog.error(dialogOwner, "Space Add Error! : " + errorText );
  } 
  return null;
}


NewSpaceCommand(BWidget owner, BListDropDown spaceTypeItem, BTextField spaceNameItem, 
                       BWbFieldEditor quantityItem, BCheckBox autoIncrementVal)
{
  super(owner, "");
  dialogOwner = owner;
  spaceType = spaceTypeItem;
  spaceName = spaceNameItem;
  quantity = quantityItem;
  autoinc = autoIncrementVal;
}

final BJciSpacesManager outer = BJciSpacesManager.this;
}



/**
 * Closes the dialog around its owner button by passing that button to CloseDialog, which walks up
 * the widget tree.
 */
class CancelCommand extends Command
{
  BDialog dialog;

public CommandArtifact doInvoke()
{
  outer.CloseDialog(getOwner());
  return null;
}

public void SetDialog(BDialog d)
{
  dialog = d;
}

private final void initFields()
{
  dialog = null;
}

CancelCommand(BWidget owner)
{
  super(owner, "");
  initFields();
}

final BJciSpacesManager outer = BJciSpacesManager.this;
}

/**
 * One table row. The handlers may remove "local:|" from navOrd in place so it resolves against
 * base, and the comparators dereference the string fields.
 */
class Row
  {
    String displayName;
    String spaceType;
    String parentName;
    String spacePath;
    String spaceImage;
    String navOrd;
    String spaceDescr;

    Row(String displayName, String spaceType, String parentName, String spacePath, String spaceImage, String navOrd, String spaceDescr)
    {
      this.displayName = displayName;
      this.spaceType = spaceType;
      this.parentName = parentName;
      this.spacePath = spacePath;
      this.spaceImage = spaceImage;
      this.navOrd = navOrd;
      this.spaceDescr = spaceDescr;
    }
    final BJciSpacesManager outer = BJciSpacesManager.this;
  }


  /**
   * For each row selected in the main table and each selected equipment entry, resolves both
   * components against base and adds a BJciSpaceServedBy child to the space, named "servedBy" plus
   * the equipment's slot name. Two spaces and three equipment entries add six links. A link name
   * already present makes add throw, ending in the error dialog with earlier links kept. With no
   * equipment selected, nothing is added but the view is still reloaded and the dialog closed.
   */
  class AddServedByCommand
    extends Command
  {
    BWidget dialogOwner;
    BList spacesToBeServed;
    BCheckList spaceServedBy;

public CommandArtifact doInvoke()
  throws CannotSaveException, Exception
{
  try {
    int[] selectedSpaceRows = spacesTable.getSelection().getRows();
    int spaceCnt = spacesTable.getSelection().getRowCount();
    int servedCnt = spaceServedBy.getSelectedIndices().length;

    tracemessage("AddServedByCommand, spaceCnt = " + spaceCnt + ", servedCnt = " + servedCnt);
    if (servedCnt > 0) {
    for (int i = 0; i < spaceCnt; i++) {
      int curRow = selectedSpaceRows[i];
      Row row = (Row)rows.get(curRow);

      String rowName = SlotPath.unescape(row.displayName).trim();

      BJciSpaceNode spcNode = null;
      spcNode = (BJciSpaceNode)BOrd.make(row.navOrd).resolve(base).get();
      String spcName = spcNode.getName();
      String spcType = spcNode.getSpaceType();
      tracemessage("AddServedByCommand, SpaceOrd = " + row.navOrd + ", spcNode: " + spcNode);
      
      for (int j = 0; j < servedCnt; j++) {
        int curEquip = spaceServedBy.getSelectedIndices()[j];
        // The selected index maps to equip because loadEquipmentList filled the list and the array
        // in the same order.
        BJciSpacesManager.EquipRow equipRow = (BJciSpacesManager.EquipRow)equip.get(curEquip);
        
        String equipName = SlotPath.unescape(equipRow.displayName).trim();
        BJciEquipmentNode equipComp = null;
        equipComp = (BJciEquipmentNode)BOrd.make(equipRow.navOrd).resolve(base).get();
        // loadSlots loads the equipment component's slots before its name and type are read.
        equipComp.loadSlots();
        String equipmentName = equipComp.getName();
        String equipmentType = equipComp.getEquipmentType();
        
        if ((spcNode != null) && (equipmentType != "")) {
          BJciSpaceServedBy deviceLink = new BJciSpaceServedBy(equipComp);
          spcNode.add("servedBy" + equipComp.getName(), deviceLink);
        }
      }
    }
    }
    doLoadValue(selectedNode, null);
    outer.CloseDialog(dialogOwner);
    
  } catch (Exception ex) {
    ex.printStackTrace();
    String errorText = ex.getMessage();
    
    BDialog.error(dialogOwner, "Add Served By Error! : " + errorText );
  }
  return null;
}

AddServedByCommand(BWidget owner, BList spacesList, BCheckList equipList)
{
  super(owner, "");
  dialogOwner = owner;
  spacesToBeServed = spacesList;
  spaceServedBy = equipList;
}

final BJciSpacesManager outer = BJciSpacesManager.this;
}

/**
 * Removes each "served by" link child of selectedNode whose list item is selected, then reloads
 * the view and closes the dialog. Errors are shown and the dialog stays open.
 */
class DeleteServedByCommand
  extends Command
{

BWidget dialogOwner;
BList spaceServedBy;

public CommandArtifact doInvoke()
  throws CannotSaveException, Exception
{
  try {
    if (selectedNode != null) {
    int itemCount = spaceServedBy.getItemCount();
    // The children are fetched once before the loop, so removing a link does not shift the names
    // used for later items.
    Object[] servedByLinks = selectedNode.getChildren(spaceServedByClass);

      for (int i = 0; i < itemCount; i++) {
        boolean isChecked = spaceServedBy.isSelected(i);
        // The list holds equipment descriptions in child order (see loadSpaceServedBy), so item i
        // stands for the i-th BJciSpaceServedBy child. That child's link is removed when its item
        // is selected.
        String equipOrdStr = ((BComponent)servedByLinks[i]).getName();

        BComponent value = null;
        value = (BComponent)selectedNode.get(equipOrdStr);

        // The instanceof check also skips names that no longer resolve, since get then returns
        // null.
        if ((isChecked) && ((value instanceof BJciSpaceServedBy))) {
          selectedNode.remove(equipOrdStr);
        }
      }
    }

    doLoadValue(selectedNode, null);
    outer.CloseDialog(dialogOwner);

  } catch (Exception ex) {
    ex.printStackTrace();
    String errorText = ex.getMessage();
    
    BDialog.error(dialogOwner, "Delete Space Served By Equipment Error! : " + errorText );
  }
  return null;
}

DeleteServedByCommand(BWidget owner, BList servedBy)
{
  super(owner, "");
  dialogOwner = owner;
  spaceServedBy = servedBy;
}

final BJciSpacesManager outer = BJciSpacesManager.this;
}

  /**
   * One equipment entry, at the same index as its check-list item. showLink is true when the
   * equipment ord column held a value.
   */
  class EquipRow
  {
    String displayName;
    String equipDesc;
    String equipType;
    String parentName;
    String equipPath;
    boolean showLink;
    String equipLinkOrd;
    String navOrd;



    EquipRow(String deviceStr, String equipmentDescr, String equipmentType, String parentStr, String equipPathStr,  boolean showEquipmentLink, String deviceLinkOrd, String ordEquipComp)
    {
      displayName = deviceStr;
      equipDesc = equipmentDescr;
      equipType = equipmentType;
      parentName = parentStr;
      equipPath = equipPathStr;
      showLink = showEquipmentLink;
      equipLinkOrd = deviceLinkOrd;
      navOrd = ordEquipComp;
    }

    final BJciSpacesManager outer = BJciSpacesManager.this;
  }



  /**
   * One instance, made in initFields, backs the Auto Increment checkbox of every add dialog. The
   * label comes from the lexicon key "commandAutoIncr".
   */
  class CommandAutoIncr
    extends ToggleCommand
  {
public void setSelected(boolean value)
{ super.setSelected(value); }


CommandAutoIncr(BWidget widget)
{
  super(widget, lex, "commandAutoIncr");
}

final BJciSpacesManager outer = BJciSpacesManager.this;
}


  /**
   * Serves rows to the table; its five columns match the COL_ constants.
   */
  class Model
    extends TableModel
  {
    /**
     * Returns 0 while rows is null.
     */
    public int getRowCount() {  return rows == null ? 0 : rows.size(); }
    public int getColumnCount() { return 5; }
    
    public String getColumnName(int c) {
      switch(c) { 
        case 0: return lex.getText("jciSpacesManager.columnName"); 
        case 1: return lex.getText("jciSpacesManager.columnSpaceType"); 
        case 2: return lex.getText("jciSpacesManager.columnParentName"); 
        case 3: return lex.getText("jciSpacesManager.columnSpacePath"); 
        case 4: return lex.getText("jciSpacesManager.columnSpaceImage"); 
        default: return "???";   
      }
    }
  
    public Object getValueAt(int row, int column) {  
      Row bm = (Row)rows.get(row);
      switch(column) {
        case 0: return bm.displayName; 
        case 1: return bm.spaceType; 
        case 2: return bm.parentName; 
        case 3: return bm.spacePath; 
        case 4: return bm.spaceImage; 
        default: return "???";
      } 
    }
  
    public boolean isColumnSortable(int c) {
      switch(c) {
        case 0: return true; 
        case 1: return true; 
        case 2: return true; 
        case 3: return true; 
        case 4: return true; 
        default: return false;    
      }
    }

    /**
     * Sorts rows with the comparator pair for the column, assigns the sorted array back, and
     * refreshes and repaints the table.
     */
    public void sortByColumn(int c, boolean reverse)
    {
      if (isColumnSortable(c))
      {
        switch(c) { 
          case 0:
            if (reverse)
              rows = rows.sort(sortNameComparatorAscending);
            else
              rows = rows.sort(sortNameComparatorDecending);
            break;
          case 1:
            if (reverse)
              rows = rows.sort(sortTypeComparatorAscending);
            else
              rows = rows.sort(sortTypeComparatorDecending);
            break;
          case 2:
            if (reverse)
              rows = rows.sort(sortParentNameAscending);
            else
              rows = rows.sort(sortParentNameDecending);
            break;
          case 3:
            if (reverse)
              rows = rows.sort(sortPathNameAscending);
            else
              rows = rows.sort(sortPathNameDecending);
            break;
          case 4:
            if (reverse)
              rows = rows.sort(sortImageOrdAscending);
            else
              rows = rows.sort(sortImageOrdDecending);
            break;
        }

        ((Model)spacesTable.getModel()).updateTable(true);
        spacesTable.repaint();
      }
    }

    final BJciSpacesManager outer = BJciSpacesManager.this;
  }


  /**
   * Keeps the shared selection state in step with the table. Presses and key events resolve the
   * row's component against base, set currentRow and the selected* fields, and reload the detail
   * pane. A double click opens the node.
   */
  class Controller
    extends TableController
  {
  
    /**
     * Any press enables Save and Cancel. With more than one row selected, the name and description
     * fields become read-only, matching doSave, which applies only type and image to a multi-row
     * selection.
     */
    public void cellPressed(BMouseEvent event, int row, int col) {
      super.cellPressed(event, row, col);
  
      BJciSpaceNode curNodeComp = null;
      bSaveSpace.setEnabled(true);
      bCancelSpace.setEnabled(true);
      currentRow = row;
      selectedRowCount = spacesTable.getSelection().getRowCount();
      int[] selectedRows = spacesTable.getSelection().getRows();

      if (selectedRowCount > 1) {
        selectedNodeName.setEditable(false);
        selectedNodeDesc.setEditable(false);
      } else {
        selectedNodeName.setEditable(true);
        selectedNodeDesc.setEditable(true);
      }
      Row row2 = (Row)rows.get(row);
      if (row2 != null) {
        // With an empty query result the row data is skipped and curNodeComp stays null.
        if (spaceCount > 0) {
          row2.navOrd = TextUtil.replace(row2.navOrd, "local:|", "");
          if (row2.navOrd.length() > 0) {
            curNodeComp = (BJciSpaceNode)BOrd.make(row2.navOrd).resolve(base).get();
            selectedOrdStr = row2.navOrd;
            selectedName = row2.displayName;
            selectedSpaceType = row2.spaceType;
            selectedDesc = row2.spaceDescr;
            selectedSpaceImage = BImage.make(row2.spaceImage);

          } else {
            selectedOrdStr = "";
            selectedName = "";
            selectedSpaceType = "";
            selectedDesc = "";
            selectedSpaceImage = BImage.NULL;
          }
          // The selected* values taken from the row are then overwritten by doLoadDetail from the
          // component itself, so selectedName ends up as the slot name, not the indented row text.
          selectedComp = curNodeComp;
        }
      }

      doLoadDetail(curNodeComp);
    }
  
    public void cellPopup(BMouseEvent event, int row, int col)
    {
    }
  
    /**
     * Hyperlinks the shell to the row's node, with the ord made relative to the host.
     */
    public void cellDoubleClicked(BMouseEvent event, int row, int col)
    {
      BOrd ord = BOrd.make(((Row)rows.get(row)).navOrd);
      BWbShell shell = getWbShell();
      if ((ord != null) && (shell != null)) {
        shell.hyperlink(new HyperlinkInfo(ord.relativizeToHost(), event));
      }
    }
  
    public void keyPressed(BKeyEvent event)
    {
      super.keyPressed(event);
      BJciSpaceNode curNodeComp = null;
      int keyCode = event.getKeyCode();
      selectedRowCount = spacesTable.getSelection().getRowCount();
      int[] selectedRows = spacesTable.getSelection().getRows();

      // Only these two key codes update the detail pane; other keys leave it as it is.
      if ((keyCode == 38) || (keyCode == 40)) {
        if (selectedRowCount > 1) {
          selectedNodeName.setEditable(false);
          selectedNodeDesc.setEditable(false);
        } else {
          selectedNodeName.setEditable(true);
          selectedNodeDesc.setEditable(true);
        }
        int row = this.getTable().getSelection().getRow();
        currentRow = row;
  
        Row row2 = (Row)rows.get(row);
        row2.navOrd = TextUtil.replace(row2.navOrd, "local:|", "");

        curNodeComp = (BJciSpaceNode)BOrd.make(row2.navOrd).resolve(base).get();
      
        selectedComp = curNodeComp;
        selectedOrdStr = row2.navOrd;
        selectedName = row2.displayName;
        selectedSpaceType = row2.spaceType;
        selectedDesc = row2.spaceDescr;
        selectedSpaceImage = BImage.make(row2.spaceImage);
        doLoadDetail(curNodeComp);
      }
    }

    final BJciSpacesManager outer = BJciSpacesManager.this;
  }

  /**
   * Selected cells are drawn white on dark slate blue, and other cells keep the superclass
   * colours.
   */
  class CellRenderer
    extends TableCellRenderer
  {
 
    public BBrush getForeground(Cell cell)
    {
      return super.getForeground(cell);
    }
  
    public BBrush getBackground(Cell cell)
    {
      return super.getBackground(cell);
    }

    public BBrush getSelectionForeground(Cell cell)
    {
      return BColor.white != null ? BColor.white.toBrush() : getForeground(cell);
    }

    public BBrush getSelectionBackground(Cell cell)
    {
      return BColor.darkSlateBlue != null ? BColor.darkSlateBlue.toBrush() : getBackground(cell);
    }

    final BJciSpacesManager outer = BJciSpacesManager.this;
  }


  /**
   * Column indexes as used by Model; SPACESCOLUMNCOUNT equals getColumnCount.
   */
  static final int COL_SPACENAME = 0;
  static final int COL_TYPE = 1;
  static final int COL_PARENTNAME = 2;
  static final int COL_SPACEPATH = 3;
  static final int COL_IMAGEORD = 4;
  static final int SPACESCOLUMNCOUNT = 5;

  /**
   * Component that the row ords resolve against; getSpacesRootNode sets it once and it is kept for
   * the life of the view.
   */
  BComponent base;



  /**
   * Root slot name that getSpacePathOnly substitutes for "spaceRoot".
   */
  String spaceRootName;
  String spaceRootOrd;
  BJciSpaceRoot spacesRoot;
  BJciSpaceNode selectedNode;
  BComponent selectedComp;
  /**
   * Chooses whether adds and reloads target spacesRoot or selectedNode.
   */
  boolean isRootNode;
  String selectedName;
  String selectedDesc;
  String selectedSpaceType;
  BImage selectedSpaceImage;
  String selectedOrdStr;
  BTable spacesTable;
  /**
   * Size of the table selection as last read by Controller or loadSelectedSpacesList.
   */
  int selectedRowCount;
  BTitlePane titlePane;
  BBorderPane detailsPane;
  int spaceCount;
  /**
   * Rows shown by the table; their indexes match table rows until the next reload or sort.
   */
  Array rows;
  /**
   * Index in rows of the node being edited; doSave updates this row on the single-row path.
   */
  int currentRow;

  /**
   * EquipRow list aligned with the check list of the last served-by dialog.
   */
  Array equip;
  int currentEquip;

  CommandAutoIncr commandAutoIncr;
  private Command newSpaceCmd;
  private Command deleteSpaceCmd;
  private Command addServedByCmd;
  private Command deleteServedByCmd;
  private Command saveSpaceCmd;
  private Command cancelCmd;
  BAbstractButton bNewSpace;
  BAbstractButton bDeleteSpace;
  BAbstractButton bAddServedBy;
  BAbstractButton bDeleteServedBy;
  BAbstractButton bSaveSpace;
  BAbstractButton bCancelSpace;
//  Fields for Detail Pane

  BTextField selectedNodePath;
  BTextField selectedNodeName;
  BJciSpaceTypeFE selectedNodeType;
  BTextField selectedNodeDesc;
  BImageFE spaceImageFE;
  BTextField spaceImageField;
  BList selectedServedBy;
  
  BButton spaceLinkCompButton;
  BButton spaceLinkFileButton;
  BTextField selecteNodeName;
  BTextField selectedTypeDisplay;
  BTextField newSpaceName;
  BWbFieldEditor quantityEditor;
  BListDropDown spaceTypeEditor;
  BCheckBox autoIncr;
  
  /**
   * Cached space type lines, filled on the first loadSpaceTypes call.
   */
  String[] spaceTypes;
  BWbShell shell;
  /**
   * Element classes resolved lazily through classFor and shared by all instances.
   */
  static Class rowClass;
  static Class equipRowClass;
  static Class spaceServedByClass;
  /**
   * Lexicon for the module holding this class. classFor turns the array type name into the class
   * itself, and a missing class fails the static initialiser.
   */
  public static UiLexicon lex = new UiLexicon(classFor("[Lcom.rennovio.jciSpaces.ui.BJciSpacesManager;", false));
// End Fields and Inner Classes --------

// Statics for Icons --------
  private static final BImage equipmentLink = BImage.make(BIcon.std("deviceData.png"));
  private static final BImage graphicLink = BImage.make(BIcon.std("image.png"));
  private static final BImage spaceLink = BImage.make(BIcon.std("link.png"));
  private static final BImage browseIcon = BImage.make(BIcon.std("open.png"));
// End Statics for Icons --------

}
