/*
 * Lets the user rename, delete and reorder saved BQL queries in a modal dialog, then writes the
 * result back to the options store. openInDialog builds a working list of Item name/ord pairs from
 * the options' child components and shows it in a table beside Rename, Remove, Move Up and Move
 * Down buttons. The table model, selection, controller and commands all hold the same manager and
 * read or edit its list directly. Options are rewritten only when the dialog closes with OK;
 * cancelling leaves them untouched.
 */
package com.tridium.workbench.bql.builder;

import java.util.ArrayList;

import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BModule;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.options.BOptions;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSelection;
import javax.baja.util.Lexicon;

/**
 * BBqlQueryManager is the dialog for managing BQL queries
 */
public class BBqlQueryManager extends BEdgePane
{                

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  /**
   * @return <code>TYPE</code>
   */
  public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// Static
////////////////////////////////////////////////////////////////
  
  public static void openInDialog(BWidget owner, BOptions options)
  {
    // Each child component is expected to carry a BString "name" and a BOrd "query" slot, the same
    // shape that is written back below.
    BBqlQueryManager manager = new BBqlQueryManager(options.getChildComponents());
    if (BDialog.OK == BDialog.open(owner, lex.getText("bqlQueryBuilder.manageQueries.label"), manager, BDialog.OK_CANCEL))
    {
      // The whole option set is replaced rather than merged, so removals and new order in the
      // working list carry over exactly.
      options.removeAll();
    
      for (int i = 0; i < manager.list.size(); i++)
      {
        Item item = (Item)manager.list.get(i);
        BComponent c = new BComponent();
        c.add("name", BString.make(item.name));  
        c.add("query", item.query);  
        // A null name lets the options component pick a slot name for each entry; list order
        // becomes slot order.
        options.add(null, c);
      }
      options.save();
    }
  }
  
////////////////////////////////////////////////////////////////
// Control
////////////////////////////////////////////////////////////////

  /**
   * Construct.
   */
  public BBqlQueryManager()
  {        
    // Only the array constructor builds a usable manager, because the commands and table need the
    // initial list.
    throw new IllegalStateException();
  }

  public BBqlQueryManager(BComponent[] blist)
  {
    for (int i = 0; i < blist.length; i++)
    {
      String name = ((BString)blist[i].get("name")).getString();
      BOrd ord = (BOrd)blist[i].get("query");
      list.add(new Item(name, ord));
    }
    
    // The model is stored in a field because the commands reach the table and selection through
    // it.
    BTable table = new BTable(model = new Model(this));
    table.setMultipleSelection(true);
    table.setSelection(new Selection(this));
    table.setController(new Controller(this));
    
    BConstrainedPane pane = new BConstrainedPane(
      new BBorderPane(table, BBorder.inset, BInsets.make(0, 0, 0, 0)));
    pane.setMinHeight(200);
    pane.setMaxHeight(400);
    pane.setMinWidth(450);
    pane.setMaxWidth(450);
    
    BGridPane buttons = new BGridPane(1);
    buttons.setValign(BValign.top);
    buttons.setColumnAlign(BHalign.fill);
    buttons.add(null, new BButton(rename = new Rename(this, this)));
    buttons.add(null, new BButton(remove = new Remove(this, this)));
    buttons.add(null, new BButton(moveUp = new MoveUp(this, this)));
    buttons.add(null, new BButton(moveDown = new MoveDown(this, this)));
    
    BEdgePane edge = new BEdgePane();
    edge.setCenter(pane);
    edge.setRight(new BBorderPane(buttons, 0, 0, 0, 5));
            
    setCenter(new BBorderPane(edge, 10, 10, 10, 10));
    // Running this after the four commands exist sets their enabled state from the empty starting
    // selection, so the buttons begin disabled.
    table.getSelection().updateTable();
  }
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private ArrayList list = new ArrayList();
  /**
   * Shared by every command, and the only route from a command to the table and its selection.
   */
  private Model model;
  private Rename rename;
  private Remove remove;
  private MoveUp moveUp;
  private MoveDown moveDown;
   
////////////////////////////////////////////////////////////////
// Models
////////////////////////////////////////////////////////////////

  static class Selection extends TableSelection
  {
    Selection(BBqlQueryManager manager) { this.manager = manager; }
    
    public void updateTable()
    {
      super.updateTable();
      // Any selection, even of several rows, enables all four commands; each command then works
      // from getRows().
      boolean selected = getRows().length > 0;
      manager.rename.setEnabled(selected);
      manager.remove.setEnabled(selected);
      manager.moveUp.setEnabled(selected);
      manager.moveDown.setEnabled(selected);
    }
    
    private final BBqlQueryManager manager;
  }
  
  static class Model extends TableModel
  {
    Model(BBqlQueryManager manager) { this.manager = manager; }
    public int getColumnCount() { return 2; }
    /**
     * Column 0 is the query name and column 1 is the ord text, matching getValueAt.
     */
    public String getColumnName(int c) { return c == 0 ? lexName : lexQuery; }
    /**
     * Rows are read live from the list, so command edits show up once the table lays out again.
     */
    public int getRowCount() { return manager.list.size(); }
    public Object getValueAt(int row, int col)
    {
      Item item = (Item)manager.list.get(row);
      return col == 0 ? (Object)item.name : item.query.toString();
    }
    
    private final BBqlQueryManager manager;
  }
  
////////////////////////////////////////////////////////////////
// Controller
////////////////////////////////////////////////////////////////

  static class Controller extends TableController
  {
    Controller(BBqlQueryManager manager) { this.manager = manager; }
    
    protected void cellDoubleClicked(BMouseEvent event, int row, int column)
    {
      // Checking enabled first means a double-click does nothing unless a row is selected.
      if (manager.rename.isEnabled()) manager.rename.invoke();
    }
    
    private final BBqlQueryManager manager;
  }

  class Item
  {
    public Item(String n, BOrd q) { name = n; query = q; }
    public String name;
    public BOrd query;
  }
      
  static class Rename extends Command
  {      
    public Rename(BBqlQueryManager manager, BWidget owner)
    {                  
      super(owner,  module, "bqlQueryBuilder.rename");
      this.manager = manager;
    }
    
    public CommandArtifact doInvoke()
    {
      // With several rows selected only the first one is renamed.
      int[] rows = manager.model.getSelection().getRows();
      Item c = (Item)manager.list.get(rows[0]);
      String s = BDialog.prompt(getOwner(), lexRename, c.name, 50);
      // A null result means the prompt was cancelled, and the name stays unchanged.
      if (s != null)
      {
        c.name = s;
        manager.model.getTable().sizeColumnsToFit();
      }
      return null;
    }
        
    private final BBqlQueryManager manager;
  }
  
  static class Remove extends Command
  {      
    public Remove(BBqlQueryManager manager, BWidget owner)
    {                  
      super(owner,  module, "bqlQueryBuilder.remove");
      this.manager = manager;
    }
    
    public CommandArtifact doInvoke()
    {
      int[] rows = manager.model.getSelection().getRows();
      manager.model.getSelection().deselectAll();
      // Each earlier removal shifts the later rows down by one, so subtracting i keeps the index
      // right when rows are in ascending order; rows {1,3} remove index 1, then index 2.
      for (int i = 0; i < rows.length; i++)
        manager.list.remove(rows[i]-i);
      manager.model.getTable().relayout();
      return null;
    }
        
    private final BBqlQueryManager manager;
  }
    
  static class MoveUp extends Command
  {      
    public MoveUp(BBqlQueryManager manager, BWidget owner)
    {                  
      super(owner,  module, "bqlQueryBuilder.moveUp");
      this.manager = manager;
    }
    
    public CommandArtifact doInvoke()
    {
      int[] rows = manager.model.getSelection().getRows();
      // If the top selected row is already first, the block cannot move and nothing changes.
      if (rows[0] == 0) return null;
      manager.model.getSelection().deselectAll();
      // Going from top to bottom moves a contiguous block as a whole: rows {2,3} become {1,2} and
      // stay selected.
      for (int i = 0; i < rows.length; i++)
      {
        Object obj = manager.list.remove(rows[i]);
        manager.list.add(rows[i]-1, obj);
        manager.model.getSelection().select(rows[i]-1);
      }
      return null;
    }
        
    private final BBqlQueryManager manager;
  }
  
  static class MoveDown extends Command
  {      
    public MoveDown(BBqlQueryManager manager, BWidget owner)
    {                  
      super(owner,  module, "bqlQueryBuilder.moveDown");
      this.manager = manager;
    }
    
    public CommandArtifact doInvoke()
    {
      int[] rows = manager.model.getSelection().getRows();
      // If the last selected row is already at the bottom, nothing moves.
      if (rows[rows.length-1] == manager.list.size()-1) return null;
      manager.model.getSelection().deselectAll();
      // Going from bottom to top keeps moved rows from colliding: rows {1,2} move 2 to 3, then 1
      // to 2.
      for (int i = rows.length-1; i >= 0; i--)
      {
        Object obj = manager.list.remove(rows[i]);
        manager.list.add(rows[i]+1, obj);
        manager.model.getSelection().select(rows[i]+1);
      }
      return null;
    }
        
    private final BBqlQueryManager manager;
  }
             
  /**
   * Passed to each command so it can find its label and icon under its lexicon key.
   */
  private static BModule module;
  private static Lexicon lex = Lexicon.make("workbench");
  private static String lexName = lex.getText("bqlQueryBuilder.name");
  private static String lexQuery = lex.getText("bqlQueryBuilder.query");
  private static String lexRename = lex.getText("bqlQueryBuilder.rename.label");

  public static final Type TYPE = Sys.loadType(BBqlQueryManager.class);

  // set module
  static { module = Sys.getModuleForClass(BBqlQueryManager.class); }
}
