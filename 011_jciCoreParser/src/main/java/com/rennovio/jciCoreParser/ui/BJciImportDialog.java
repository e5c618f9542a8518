/*
 * Shows the points parsed from an import file in a dialog so the user can edit them, then reports
 * whether they chose to import them. setParser takes a copy of the parser's importPointrows into
 * ptrows and only then builds the table, the editor panel and the Skip/Update bar into content, so
 * the three-argument constructor (the only one that creates content) must run before setParser.
 * The table model, controller and renderer all index ptrows directly by row number. Clicking a row
 * fills the editor, Save writes the editor back to the selected rows, and Update or Skip sets
 * dialogResult and closes.
 */
package com.rennovio.jciCoreParser.ui;

import com.rennovio.jciCoreParser.BJciAbstractParseImportFile;
import com.rennovio.jciCoreParser.util.JciImportPoint;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.nre.util.Array;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BBorder;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.util.BTitlePane;
import javax.baja.util.Lexicon;

public class BJciImportDialog
  extends BDialog
{
  public String test;
  BAbstractButton bUpdate;
  BAbstractButton bSkip;
  private Command updateCmd;
  private Command skipCmd;
  private Command saveCmd;
  private Command resetCmd;
  BAbstractButton bSave;
  BAbstractButton bReset;
  BTextField nameEdit;
  BCheckBox importCheck;
  BCheckBox readOnlyCheck;
  BListDropDown niagaraPtTypeDropDown;
  BTable ImportPointstable;
  /**
   * Holds the three lexicon labels set in init; buildImportPointFieldEditors turns them into
   * drop-down items, so init has to run before the editors are built.
   */
  String[] ptTypeSelections;
  /**
   * Working rows for the dialog, taken from parser.importPointrows.copy() in setParser; every
   * table callback uses a row number as an index into this array.
   */
  Array ptrows;
  /**
   * Stays null until doUpdate runs, so getUpdatedPoints returns null after Skip or before any
   * button is pressed.
   */
  Array updatedptrows;
  BEdgePane content;
  /**
   * Set to 1 by doUpdate and 2 by doSkip; init also sets 2, so a dialog closed any other way reads
   * like a skip.
   */
  public int dialogResult;
  /**
   * Set to 4 in init, one column per COL_ constant from 0 to 3.
   */
  int ptscolumcount;

  public static final Type TYPE = Sys.loadType(BJciImportDialog.class);
  
  public Type getType()
  {
    return TYPE;
  }
  
  public String getTest()
  {
    return test;
  }
  
  public void setTest(String test)
  {
    this.test = test;
  }
  
  public Array getUpdatedPoints()
  {
    // Elements are the same JciImportPoint objects held in ptrows, added by reference in doUpdate.
    return updatedptrows;
  }
  


  /**
   * Lays out Skip then Update in a two-column grid; the commands route their clicks to doSkip and
   * doUpdate.
   */
  private final BGridPane makeEditButtonPane()
  {
    BGridPane pane = new BGridPane();
    skipCmd = new Skip(this);
    updateCmd = new Update(this);
    bUpdate = BAbstractButton.make(updateCmd);
    bSkip = BAbstractButton.make(skipCmd);
    bUpdate.setEnabled(true);
    bSkip.setEnabled(true);
    BInsets insets = BInsets.make(5);
    bUpdate.setPadding(insets);
    bSkip.setPadding(insets);
    
    pane.add("bSkip", bSkip);
    pane.add("bUpdate", bUpdate);
    pane.setColumnCount(2);
    return pane;
  }
  


  /**
   * Table sits in a titled pane above the scrollable editor panel; updateTable(true) runs once the
   * model exists, so ptrows must already be set.
   */
  public BWidget buildImportPointsPane()
  {
    ImportPointstable = new BTable(new ImportPointTableModel(), new ImportPointController());
    ImportPointstable.setCellRenderer(new CellRenderer());
    ImportPointstable.getModel().updateTable(true);
    String text = lex.getText("importDialog.pttablelabel");
    BWidget editors = buildImportPointFieldEditors();
    BScrollPane scrollPane = new BScrollPane(editors);
    scrollPane.setViewportBackground(BColor.lightGray.toBrush());
    
    BTitlePane titlePane = BTitlePane.makePane(text, ImportPointstable);
    BSplitPane splitPane = new BSplitPane(titlePane, scrollPane);
    splitPane.setOrientation(BOrientation.vertical);
    splitPane.setDividerPosition(75.0D);
    return splitPane;
  }
  






  /**
   * Each label is followed by its control in the two-column grid, and each checkbox is paired with
   * an empty label so the Save and Reset buttons still land in their own row.
   */
  public BWidget buildImportPointFieldEditors()
  {
    BGridPane pane = new BGridPane(2);
    pane.setValign(BValign.top);
    pane.setHalign(BHalign.left);
    nameEdit = new BTextField("", 40, true);
    BLabel nameLabel = new BLabel(lex.getText("importDialog.namelabel"));
    pane.add(null, nameLabel);
    pane.add(null, nameEdit);
    niagaraPtTypeDropDown = new BListDropDown();
    
    // The item text is what doFillPointEdit later selects by a point's Niagara type string and
    // what doSave stores back, so these labels and point types have to match.
    for (int i = 0; i < ptTypeSelections.length; i++) {
      niagaraPtTypeDropDown.getList().addItem(ptTypeSelections[i]);
    }
    pane.add(null, new BLabel(lex.getText("importDialog.pointtypelabel")));
    
    pane.add(null, niagaraPtTypeDropDown);
    importCheck = new BCheckBox(lex.getText("importDialog.importlabel"));
    pane.add(null, importCheck);
    pane.add(null, new BLabel(""));
    readOnlyCheck = new BCheckBox(lex.getText("importDialog.readonlylabel"));
    pane.add(null, readOnlyCheck);
    pane.add(null, new BLabel(""));
    saveCmd = new Save(this);
    resetCmd = new Reset(this);
    bSave = BAbstractButton.make(saveCmd);
    bReset = BAbstractButton.make(resetCmd);
    bSave.setEnabled(true);
    bReset.setEnabled(true);
    
    pane.add("bSave", bSave);
    pane.add("bReset", bReset);
    pane.setColumnCount(2);
    BBorderPane borderPane = new BBorderPane(pane, 5, 5, 5, 5);
    return borderPane;
  }
  
  /**
   * Flips the flag on the live point object; a repaint is enough because the model and renderer
   * read ptrows on every paint.
   */
  public void toggleImport(JciImportPoint point) {
    boolean enabled = point.isImportEnabled();
    enabled = !enabled;
    point.setImportEnabled(enabled);
    ImportPointstable.repaint();
  }
  
  public void toggleReadOnly(JciImportPoint point)
  {
    boolean readOnly = point.isReadOnly();
    readOnly = !readOnly;
    point.setReadOnly(readOnly);
    ImportPointstable.repaint();
  }
  
  /**
   * Copies one point into the editor controls and writes nothing back; doSave is the only way
   * editor values reach the points.
   */
  public void doFillPointEdit(JciImportPoint point)
  {
    nameEdit.setText(point.getName());
    importCheck.setSelected(point.isImportEnabled());
    readOnlyCheck.setSelected(point.isReadOnly());
    niagaraPtTypeDropDown.getList().setSelectedItem(point.getNiagaraPointType());
  }
  
  public CommandArtifact doSkip()
    throws Exception
  {
    dialogResult = 2;
    close();
    return null;
  }
  

  /**
   * Copies every row reference from ptrows, including rows whose import flag is off, and leaves
   * the import flag for the caller to check.
   */
  public CommandArtifact doUpdate()
    throws Exception
  {
    dialogResult = 1;
    updatedptrows = new Array(JciImportPoint.class);
    for (int i = 0; i < ptrows.size(); i++)
    {
      JciImportPoint point = (JciImportPoint)ptrows.get(i);
      updatedptrows.add(point);
    }
    close();
    parser.testing = "done with rows";
    return null;
  }
  
  /**
   * With one selected row, name, type and both flags are written; with several rows only the two
   * checkbox states go to all of them. For example, selecting rows 2 and 5 with Import checked
   * sets import on both and leaves their names unchanged.
   */
  public CommandArtifact doSave(BObject object)
    throws Exception
  {
    // No selection means nothing to save, and the buttons keep their current state.
    if (ImportPointstable.getSelection() == null) {
      return null;
    }
    bReset.setEnabled(false);
    int rowCount = ImportPointstable.getSelection().getRowCount();
    


    int[] rows = ImportPointstable.getSelection().getRows();
    


    for (int i = 0; i < rowCount; i++)
    {
      JciImportPoint point = (JciImportPoint)ptrows.get(rows[i]);
      // name and point type are only edited for a single selected row
      if (rowCount == 1)
      {
        point.setName(nameEdit.getText());
        point.setNiagaraPointType(niagaraPtTypeDropDown.getSelectedItem().toString());
      }
      point.setImportEnabled(importCheck.getSelected());
      point.setReadOnly(readOnlyCheck.getSelected());
      
      ptrows.set(rows[i], point);
    }
    

    // Refreshes the table so edited names, types and flags show at once.
    ImportPointstable.getModel().updateTable(true);
    
    return null;
  }
  

  /**
   * Refills the editors from each selected row in turn, so with several rows selected the editors
   * end up showing the last row in the selection. Save and Reset stay disabled until the
   * controller enables them again on the next key press or cell press.
   */
  public CommandArtifact doReset()
    throws Exception
  {
    if (ImportPointstable.getSelection() == null) {
      return null;
    }
    bSave.setEnabled(false);
    bReset.setEnabled(false);
    int rowCount = ImportPointstable.getSelection().getRowCount();
    


    int[] rows = ImportPointstable.getSelection().getRows();
    


    for (int i = 0; i < rowCount; i++)
    {
      JciImportPoint point = (JciImportPoint)ptrows.get(rows[i]);
      doFillPointEdit(point);
    }
    return null;
  }
  

  public BJciAbstractParseImportFile parser;
  


  public BJciAbstractParseImportFile getParser()
  {
    return parser;
  }
  
  /**
   * ptrows has to be set before the panes are built, because buildImportPointsPane creates the
   * table model that reads it.
   */
  public void setParser(BJciAbstractParseImportFile parser) {
    this.parser = parser;
    ptrows = parser.importPointrows.copy();
    
    BBorderPane pointsPane = new BBorderPane(buildImportPointsPane(), 5, 5, 5, 5);
    BBorderPane buttonPane = new BBorderPane(makeEditButtonPane(), 5, 5, 5, 5);
    buttonPane.setBorder(BBorder.solid);
    content.setCenter(pointsPane);
    content.setBottom(buttonPane);
    setContent(content);
  }
  
  /**
   * Columns can't be sorted, so a table row index always equals the ptrows index that the
   * controller and renderer use.
   */
  class ImportPointTableModel extends TableModel
  {
    final BJciImportDialog dialog;
    
    ImportPointTableModel() { dialog = BJciImportDialog.this; }
    
    public boolean isColumnSortable(int column)
    {
      return false;
    }
    
    public int getRowCount() { return dialog.ptrows.size(); }
    
    public int getColumnCount()
    {
      return dialog.ptscolumcount;
    }
    
    /**
     * Any column number outside 0 to 3 gets the label "???".
     */
    public String getColumnName(int column) {
      switch (column)
      {
      case COL_NAME: 
        return lex.getText("importDialog.namecol");
      case COL_NIAGARA_PT_TYPE: 
        return lex.getText("importDialog.niagarapttypecol");
      case COL_READONLY: 
        return lex.getText("importDialog.readonlycol");
      case COL_IMPORT: 
        return lex.getText("importDialog.importcol");
      }
      return "???";
    }
    
    /**
     * The two flag columns return "true" or "false" text here, but paintCell draws a check icon
     * for them instead.
     */
    public Object getValueAt(int row, int column)
    {
      JciImportPoint point = (JciImportPoint)dialog.ptrows.get(row);
      switch (column)
      {
      case COL_NAME: 
        return point.getName();
      case COL_NIAGARA_PT_TYPE: 
        return point.getNiagaraPointType();
      case COL_READONLY: 
        return String.valueOf(point.isReadOnly());
      case COL_IMPORT: 
        return String.valueOf(point.isImportEnabled());
      }
      return "???";
    }
  }
  
  class ImportPointController extends TableController
  {
    final BJciImportDialog dialog;
    
    ImportPointController() { dialog = BJciImportDialog.this; }
    
    /**
     * Lets the default key handling move the selection first, then loads whatever row is selected
     * into the editors.
     */
    public void keyPressed(BKeyEvent event)
    {
      dialog.bReset.setEnabled(true);
      dialog.bSave.setEnabled(true);
      dialog.bSkip.setEnabled(true);
      dialog.bUpdate.setEnabled(true);
      super.keyPressed(event);
      switch (event.getKeyCode())
      {
      }
      
      int row = getTable().getSelection().getRow();
      // A row number outside ptrows, for example a negative one, leaves the editors as they are.
      if (row < 0 || row >= ptrows.size()) {
        return;
      }
      
      JciImportPoint point = (JciImportPoint)ptrows.get(row);
      doFillPointEdit(point);
    }
    
    /**
     * Column 3 toggles import and column 2 toggles read-only before the editor is filled, so the
     * checkboxes show the value after the toggle.
     */
    public void cellPressed(BMouseEvent event, int row, int column) {
      dialog.bReset.setEnabled(true);
      dialog.bSave.setEnabled(true);
      dialog.bSkip.setEnabled(true);
      dialog.bUpdate.setEnabled(true);
      super.cellPressed(event, row, column);
      JciImportPoint point = (JciImportPoint)ptrows.get(row);
      if (column == 3) {
        toggleImport(point);
      }
      if (column == 2) {
        toggleReadOnly(point);
      }
      doFillPointEdit(point);
    }
    


    public void cellPopup(BMouseEvent event, int row, int column) {}
    
    /**
     * Reads the row but takes no action on double-click.
     */
    public void cellDoubleClicked(BMouseEvent event, int row, int column)
    {
      JciImportPoint point = (JciImportPoint)ptrows.get(row);
    }
  }
  
  /**
   * Colors rows by import state and draws check icons for the flag columns, reading ptrows by row
   * index.
   */
  class CellRenderer extends TableCellRenderer
  {
    CellRenderer() {}
    
    /**
     * Black text for points marked for import and dark gray for the rest; a row beyond ptrows
     * keeps the default brush.
     */
    public BBrush getForeground(TableCellRenderer.Cell cell)
    {
      BBrush brush = super.getForeground(cell);
      try {
        JciImportPoint point = (JciImportPoint)ptrows.get(cell.row);

        // points not selected for import are drawn greyed out
        BColor color = point.isImportEnabled() ? BColor.black : BColor.darkGray;
        

        return color == null ? brush : color.toBrush();
      }
      catch (IndexOutOfBoundsException e) {
        return brush;
      }
    }
    
    /**
     * Gives every row with a point a white background; a row beyond ptrows keeps the default.
     */
    public BBrush getBackground(TableCellRenderer.Cell cell)
    {
      BBrush brush = super.getBackground(cell);
      try {
        JciImportPoint point = (JciImportPoint)ptrows.get(cell.row);

        BColor color = BColor.white;
        return color == null ? brush : color.toBrush();
      } catch (IndexOutOfBoundsException e) {
        return brush;
      }
    }
    
    /**
     * Selected cells get white text in every column, whatever the import state.
     */
    public BBrush getSelectionForeground(TableCellRenderer.Cell cell)
    {
      if (cell.column == 0) {
        JciImportPoint point = (JciImportPoint)ptrows.get(cell.row);
      }
      


      BColor color = BColor.white;
      return color == null ? getForeground(cell) : color.toBrush();
    }
    
    /**
     * The light sky blue selection background goes with the white selection text.
     */
    public BBrush getSelectionBackground(TableCellRenderer.Cell cell)
    {
      BColor color = BColor.lightSkyBlue;
      return color == null ? getBackground(cell) : color.toBrush();
    }
    
    /**
     * Only the read-only and import columns are custom painted: background first, then the check
     * icon 10 units from the left when the flag is true. Every other column uses the default text
     * painting.
     */
    public void paintCell(Graphics graphics, TableCellRenderer.Cell cell)
    {
      JciImportPoint point = (JciImportPoint)ptrows.get(cell.row);
      

      // read-only and import columns show a check icon instead of text
      boolean checked = false;
      switch (cell.column) {
      case COL_READONLY: 
        checked = point.isReadOnly();
        break;
      case COL_IMPORT: 
        checked = point.isImportEnabled();
        break;
      default: 
        super.paintCell(graphics, cell); return;
      }
      paintCellBackground(graphics, cell);
      if (checked) graphics.drawImage(checkIcon, 10.0D, 0.0D);
    }
  }
  

  /**
   * Called from both constructors; it fills the type list and the column count that the table and
   * editors need.
   */
  private final void init()
  {
    parser = null;
    ptTypeSelections = new String[] { lex.getText("importDialog.numeric"), 
      lex.getText("importDialog.boolean"), lex.getText("importDialog.enum") };
    

    // Dialogs start as skipped until the user presses Update.
    dialogResult = 2;
    ptscolumcount = 4;
  }
  

  /**
   * Leaves content null, so setParser can't lay out this instance.
   */
  public BJciImportDialog()
  {
    init();
  }
  
  public BJciImportDialog(BWidget parent, String title, boolean isModal) {
    super(parent, title, isModal);
    init();
    // Creates the edge pane that setParser later fills with the points pane and button bar.
    content = new BEdgePane();
  }
  
  static final Lexicon lex = Lexicon.make(BJciImportDialog.class);
  /**
   * Column order used by the model, renderer and, as literals 2 and 3, the controller.
   */
  static final int COL_NAME = 0;
  static final int COL_NIAGARA_PT_TYPE = 1;
  static final int COL_READONLY = 2;
  static final int COL_IMPORT = 3;
  static final BImage checkIcon = BImage.make("module://icons/x16/check.png");
  
  /**
   * Each command wraps one dialog method; Save passes null, which doSave never reads.
   */
  class Skip extends Command
  {
    final BJciImportDialog dialog;
    
    public CommandArtifact doInvoke() throws Exception
    {
      return dialog.doSkip();
    }
    
    Skip(BWidget widget)
    {
      super(widget, lex.getText("importDialog.buttonSkip"));dialog = BJciImportDialog.this; } }
  
  class Update extends Command { final BJciImportDialog dialog;
    
    public CommandArtifact doInvoke() throws Exception { return dialog.doUpdate();
    }
    
    Update(BWidget widget)
    {
      super(widget, lex.getText("importDialog.buttonSUpdate"));dialog = BJciImportDialog.this; } }
  
  class Save extends Command { final BJciImportDialog dialog;
    
    public CommandArtifact doInvoke() throws Exception { return dialog.doSave(null);
    }
    
    Save(BWidget widget)
    {
      super(widget, lex.getText("importDialog.buttonSave"));dialog = BJciImportDialog.this; } }
  
  class Reset extends Command { final BJciImportDialog dialog;
    
    public CommandArtifact doInvoke() throws Exception { return dialog.doReset();
    }
    
    Reset(BWidget widget)
    {
      super(widget, lex.getText("importDialog.buttonReset"));dialog = BJciImportDialog.this;
    }
  }
}
