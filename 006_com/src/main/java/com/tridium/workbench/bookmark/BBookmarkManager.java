/*
 * Shows a bookmark folder tree in a fixed-size table with a column of command buttons, and lets
 * the user reorder, add, edit, copy, move and remove bookmarks and folders. Each command reads the
 * table selection, changes the bookmark components under the options' root folder, saves the
 * options when modifyOptions is set, and then refreshes the tree model. The Selection subclass
 * recomputes which commands are enabled after every selection change, so the commands can rely on
 * those preconditions. The static open method edits a copy of the stored options in a dialog and
 * writes the copy back into the stored options only when the user presses OK.
 */
package com.tridium.workbench.bookmark;

import com.tridium.workbench.fieldeditors.BOrdFE;

import java.util.ArrayList;

import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BModule;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BMenu;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.bookmark.BBookmark;
import javax.baja.ui.bookmark.BBookmarkFolder;
import javax.baja.ui.bookmark.BBookmarkItem;
import javax.baja.ui.bookmark.BBookmarkOptions;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.TableSelection;
import javax.baja.ui.treetable.TreeTableController;
import javax.baja.ui.treetable.TreeTableModel;
import javax.baja.ui.treetable.TreeTableNode;
import javax.baja.ui.treetable.TreeTableSelection;
import javax.baja.ui.treetable.TreeTableSubject;
import javax.baja.util.Lexicon;

/**
  * BookmarkManager
  */
public class BBookmarkManager extends BEdgePane
{
  public static final Type TYPE = Sys.loadType(BBookmarkManager.class);
  /**
   * Command labels and icons are resolved against this module.
   */
  private static BModule module = Sys.getModuleForClass(BBookmarkManager.class);

  public Type getType() { return TYPE; }

  /**
   * The manager edits a copy with modifyOptions false, so no change is saved while the dialog is
   * open. Cancel simply drops the copy. On OK the stored root folder is emptied, rebuilt from the
   * copy's root children, saved, and a change event is fired.
   */
  public static void open(BWidget owner) 
  {
    BBookmarkOptions options = BBookmarkOptions.make();
    BBookmarkOptions temp = (BBookmarkOptions)options.newCopy();
    BBookmarkManager manager = new BBookmarkManager(temp, false);
    BWidget pane = new BBorderPane(manager);
    // 3 = ok and cancel buttons, 1 = ok pressed
    int result = BDialog.open(owner, 
      Lexicon.make("workbench").getText("bookmark.manage.label"),
      pane, 
      3);
    if (1 == result)
    {
      options.getRootFolder().removeAll();
      copy(options.getRootFolder(), temp.getRootFolder().getChildComponents());
      options.save();
      BookmarkEvents.fireBookmarkChanged();
    }
  }
  
  /**
   * Rebuilds the items in kids as fresh components under target, keeping each child's slot name,
   * text and icon ord. Bookmarks also keep their ord. Folders are filled recursively before they
   * are added. Every element must be a BBookmarkItem, and items that are neither a bookmark nor a
   * folder are skipped.
   */
  private static void copy(BBookmarkItem target, BComponent[] kids)
  {
    for (int i=0; i<kids.length; ++i)
    {
      BBookmarkItem child = (BBookmarkItem)kids[i];
      BComplex complex = null;
      if (kids[i] instanceof BBookmark)
      {
        complex = new BBookmark();
        ((BBookmark)complex).setBookmarkOrd(((BBookmark)child).getBookmarkOrd());
      }
      else if (kids[i] instanceof BBookmarkFolder)
      {
        complex = new BBookmarkFolder();
        copy((BBookmarkItem)complex, child.getChildComponents());
      }
      if (complex != null)
      {
        ((BBookmarkItem)complex).setText(child.getText());
        ((BBookmarkItem)complex).setIconOrd(child.getIconOrd());
  
        target.add(child.getName(), complex);
      }
    }
  }

///////////////////////////////////////////////////////////////
// Constructors
//////////////////////////////////////////////////////////////

  public BBookmarkManager()
  {
    // A manager cannot exist without options, so the no-argument constructor always fails.
    throw new IllegalStateException();
  }
  
  public BBookmarkManager(BBookmarkOptions options)
  {
    // Managers built through this public constructor save the options after every change.
    this(options, true);
  }
  
  private BBookmarkManager(BBookmarkOptions options, boolean modifyOptions)
  {
    this.options = options;
    this.modifyOptions = modifyOptions;
    // The table shows options' root folder, which is the tree that every command changes.
    this.table = new BBookmarkTable(options.getRootFolder());
    table.setMultipleSelection(true);
    // The selection and controller both keep a reference back to this manager so they can reach
    // the command fields.
    table.setSelection(new Selection(this));
    table.setController(new Controller(this));

    BGridPane buttons = new BGridPane(1);
    buttons.setValign(BValign.top);
    buttons.setColumnAlign(BHalign.fill);
    // Each command is stored in its field while its button is created, because Selection and the
    // popup menu use those same Command objects.
    buttons.add(null, newButton(newFolder = new NewFolder(this, this)));
    buttons.add(null, newButton(add = new Add(this, this)));   
    // An empty pane with a top inset of 10 acts as a spacer between command groups.
    buttons.add(null, new BBorderPane(new BNullWidget(), 10.,0,0,0));
    buttons.add(null, newButton(copyTo = new CopyTo(this, this)));
    buttons.add(null, newButton(moveTo = new MoveTo(this, this)));   
    buttons.add(null, newButton(remove = new Remove(this, this)));
    buttons.add(null, new BBorderPane(new BNullWidget(), 10., 0,0,0));
    buttons.add(null, newButton(edit = new Edit(this, this)));

    buttons.add(null, newButton(moveUp = new MoveUp(this, this)));
    buttons.add(null, newButton(moveDown = new MoveDown(this, this)));
  
    BConstrainedPane pane = new BConstrainedPane(new BBorderPane(table, BBorder.inset,
        BInsets.make(0.,0.,0.,0.)));
    // Minimum and maximum are equal, so the table area stays fixed at 500 by 350.
    pane.setMinWidth(500.0);
    pane.setMaxWidth(500.0);
    pane.setMinHeight(350.0);
    pane.setMaxHeight(350.0);
    setCenter(pane);
    setRight(new BBorderPane(buttons, 0.,0.,0.,10.));
    
    // Root 0 starts expanded so its top-level bookmarks are visible when the manager opens.
    table.getTreeTableModel().getRoot(0).setExpanded(true);
  }

///////////////////////////////////////////////////////////////
// Support Methods
//////////////////////////////////////////////////////////////

  static BButton newButton(Command cmd)
  {
    // Every command button is built the same way and left-aligned so the labels line up in the
    // single column.
    BButton b = new BButton(cmd, true, true);
    b.setHalign(BHalign.left);
    return b;
  }
  
  /**
   * Returns the properties of parent that are neither hidden nor frozen, in their current slot
   * order. MoveUp and MoveDown use a tree child index directly as an index into this array, so
   * they rely on the tree children matching these properties one for one and in the same order.
   */
  Property[] getDynamicProperties(BComponent parent)
  {
    ArrayList props = new ArrayList();
    SlotCursor c = parent.loadSlots().getProperties();
    while (c.next())
    {
      Property p = c.property();
      if (!Flags.isHidden(parent, p) && !p.isFrozen())
        props.add(p);
    }
    return (Property[])props.toArray(new Property[props.size()]);
  }

  /**
   * Depth-first search over every root of the model for the node whose item is c, compared by
   * identity. Returns null when no node matches.
   */
  TreeTableNode findNode(BComponent c)
  {
    TreeTableModel model = table.getTreeTableModel();
    for (int i=0; i<model.getRootCount(); ++i)
    {
      TreeTableNode node = findNode(model.getRoot(i), c);
      if (node != null) return node;
    }
    return null;
  }
  
  TreeTableNode findNode(TreeTableNode node, BComponent c)
  {
    // The node itself is checked before its children, so searching from a node can return that
    // node.
    if (c == ((BBookmarkTable.Node)node).item) return node;
  
    for (int i=0; i<node.getChildCount(); ++i)
    {
      TreeTableNode child = findNode(node.getChild(i), c);
      if (child != null) return child;
    }
    return null;
  }

  /**
   * Walks up from c to the ancestor whose parent is the BBookmarkOptions, which is the root folder
   * that holds c. When c is already that folder, c is returned. c must lie somewhere under a
   * BBookmarkOptions.
   */
  BBookmarkFolder getRootFolder(BComponent c)
  {
    BComponent parent = c;
    while (!(parent.getParent() instanceof BBookmarkOptions))
      parent = parent.getParent().asComponent();  
    return (BBookmarkFolder)parent;
  }

///////////////////////////////////////////////////////////////
// Commands
//////////////////////////////////////////////////////////////

  /**
   * Move Up
   */
  private static class MoveUp extends Command
  {
    public MoveUp(BBookmarkManager manager, BWidget owner)
    {
      super(owner, module, "bookmark.moveUp");
      this.manager = manager;
    }
    
    /**
     * Moves each selected item up by one place within its shared parent. Selection enables this
     * command only when all selected rows have the same parent, and the steps below expect the
     * rows in ascending order.
     */
    public CommandArtifact doInvoke()
    {
      TreeTableModel model = manager.table.getTreeTableModel();
      TableSelection selection = manager.table.getSelection();
      
      int[] rows = selection.getRows();
      // The first row supplies the parent for every selected row, which is valid because of the
      // same-parent rule.
      BBookmarkTable.Node node = (BBookmarkTable.Node)model.rowToNode(rows[0]);
      BComponent parent = node.item.getParent().asComponent();
      
      ArrayList list = new ArrayList();
      // limit counts the selected items already packed at the top, which cannot move any higher.
      // Example: with indices 0, 1 and 3 selected, 0 and 1 raise limit to 2, and 3 swaps with 2.
      int limit = 0;
      selection.deselectAll();
      
      Property[] props = manager.getDynamicProperties(parent);
      for (int i=0; i<rows.length; ++i)
      {
        TreeTableNode child = model.rowToNode(rows[i]);
        // Indexes come from the tree, which is not updated until after the loop, so each one is
        // the item's original position.
        int index = node.getParent().getChildIndex(child);
        list.add(child);
        if (index == limit)
        {
          limit++;    
          continue;
        }
        
        // Swapping with the previous property moves the item up. When the item above was also
        // selected, it has already moved up, so this swap never passes a selected item.
        Property temp = props[index-1];
        props[index-1] = props[index];
        props[index] = temp;
      } 
      
      // The swapped array gives the new slot order for parent.
      parent.reorder(props);
      if (manager.modifyOptions) manager.options.save();
      
      // The moved node objects are kept in list and looked up again afterwards, so the same items
      // stay selected at their new rows.
      model.updateTreeTable(false);
      
      for (int i=0; i<list.size(); ++i)
      {
        int row = model.nodeToRow((TreeTableNode)list.get(i));
        selection.select(row);
      }
      return null;
    }
    
    final BBookmarkManager manager;
  }

  private static class MoveDown extends Command
  {
    public MoveDown(BBookmarkManager manager, BWidget owner)
    {
      super(owner, module, "bookmark.moveDown");
      this.manager = manager;
    }
    
    /**
     * Mirror of MoveUp: rows are walked from last to first, and each item is swapped with the
     * property after it.
     */
    public CommandArtifact doInvoke()
    {
      TreeTableModel model = manager.table.getTreeTableModel();
      TableSelection selection = manager.table.getSelection();
      
      int[] rows = selection.getRows();
      BBookmarkTable.Node node = (BBookmarkTable.Node)model.rowToNode(rows[0]);
      BComponent parent = node.item.getParent().asComponent();
      
      ArrayList list = new ArrayList();
      selection.deselectAll();
      
      Property[] props = manager.getDynamicProperties(parent);
      // limit starts at the last index and counts down past selected items already packed at the
      // bottom. Example: with five properties and indices 3 and 4 selected, neither item moves.
      int limit = props.length-1;  
               
      for (int i=rows.length-1; i>=0; --i)
      {
        TreeTableNode child = model.rowToNode(rows[i]);
        int index = node.getParent().getChildIndex(child);
        list.add(child);
        if (index == limit)
        {
          limit--;    
          continue;
        }

       
        Property temp = props[index+1];
        props[index+1] = props[index];
        props[index] = temp;
      } 
      
      parent.reorder(props);

      if (manager.modifyOptions) manager.options.save();
      model.updateTreeTable(false);
      
      for (int i=0; i<list.size(); ++i)
      {
        int row = model.nodeToRow((TreeTableNode)list.get(i));
        selection.select(row);
      }
       
      return null;
    }
    
    final BBookmarkManager manager;
  }

  /**
   * Remove.
   */
  private static class Remove extends Command
  {
    public Remove(BBookmarkManager manager, BWidget owner)
    {
      super(owner, module, "bookmark.remove");
      this.manager = manager;
    }

    public CommandArtifact doInvoke()
    {
      // Every selected row is mapped to its node before the tree is refreshed, so the row numbers
      // stay valid while items are removed one by one.
      int[] rows = manager.table.getSelection().getRows();
      for (int i=0; i<rows.length; ++i)
      {
        BBookmarkTable.Node node = (BBookmarkTable.Node)manager.table.getTreeTableModel().rowToNode(rows[i]);
        node.item.getParent().asComponent().remove(node.item);
      }
      // The selection is cleared because the removed rows no longer exist once the tree is
      // updated.
      manager.table.getSelection().deselectAll();

      if (manager.modifyOptions) manager.options.save();
      manager.table.getTreeTableModel().updateTreeTable(true);
      return null;
    }

    final BBookmarkManager manager;
  }
  
  /**
   * Edit.
   */
  private static class Edit extends Command
  {
    public Edit(BBookmarkManager manager, BWidget owner)
    {
      super(owner, module, "bookmark.edit");
      this.manager = manager;
    }

    /**
     * Works on the single selected row, which Selection enforces. Bookmarks get name and ord
     * editing, folders get name editing, and any other item is left unchanged.
     */
    public CommandArtifact doInvoke()
    {
      int row = manager.table.getSelection().getRow();
      BBookmarkTable.Node node = (BBookmarkTable.Node)manager.table.getTreeTableModel().rowToNode(row);
      if (node.item instanceof BBookmark)
      {
        BBookmark b = (BBookmark)node.item;
        Object[] values = doEditBookmark(b);
        if (values != null)
        {
          b.setText((String)values[0]);
          b.setBookmarkOrd((BOrd)values[1]);
          // The node reloads its display values from the changed item before the tree is updated.
          node.load();
          if (manager.modifyOptions) manager.options.save();
          manager.table.getTreeTableModel().updateTreeTable(true);
        }
      }
      else if (node.item instanceof BBookmarkFolder)
      {
        BBookmarkFolder f = (BBookmarkFolder)node.item;
        String text = doEditFolder(f);
        if (text != null)
        {          
          f.setText(text);
          node.load();
          if (manager.modifyOptions) manager.options.save();
          manager.table.getTreeTableModel().updateTreeTable(true);
        }
      }
      return null;
    }
    
    /**
     * Shows a name and ord dialog pre-filled from mark, but does not change mark itself. Returns
     * the new text and ord as a two-element array, or null on cancel or on any exception. On an
     * exception, the error is printed and shown in an OK-only dialog. Add also uses this method,
     * with a new blank bookmark.
     */
    public Object[] doEditBookmark(BBookmark mark)
    {
      try
      {
        BTextField name = new BTextField(mark.getText(), 60);
  
        BOrdFE editor = new BOrdFE();
        // The ord editor is loaded with the ordRelativize facet set to false.
        editor.loadValue(mark.getBookmarkOrd(), BFacets.make("ordRelativize", BBoolean.FALSE));
      
        BGridPane grid = new BGridPane(2);
        grid.add(null, new BLabel(manager.lex.getText("bookmark.name")));
        grid.add(null,name);
        grid.add(null, new BLabel(manager.lex.getText("bookmark.ord")));
        grid.add(null, editor);
      
        int result;        
        // Any result other than 1 (OK) cancels the edit.
        if (1 != (result = 
          BDialog.open(getOwner(), 
            manager.lex.getText("bookmark.edit.label"), 
            grid, 
            3))) return null;
      
        // saveValue can throw, and any exception it raises goes to the catch block below.
        return new Object[] {name.getText(), editor.saveValue()};
      }
      catch(Exception e)
      {
        e.printStackTrace();
        // 1 = ok button
        BDialog.open(getOwner(),
          manager.lex.getText("bookmark.edit.label"),
          new BLabel(e.toString()),
          1);
      }
      return null;
    }

    /**
     * Returns the entered folder name on OK, even when it is empty, or null on cancel. The folder
     * is not changed here.
     */
    public String doEditFolder(BBookmarkFolder folder)
    {
      BTextField name = new BTextField(folder.getText(), 30);
  
      BGridPane grid = new BGridPane(2);
      grid.add(null, new BLabel(manager.lex.getText("bookmark.name")));
      grid.add(null, name);

      int result;
      if (1 == (result = 
        BDialog.open(getOwner(), 
          manager.lex.getText("bookmark.edit.label"), 
          grid, 
          3))) return name.getText();
    
      return null;
    }
    
    final BBookmarkManager manager;
  }
  
  /**
   * Move To.
   */
  private static class MoveTo extends Command
  {
    public MoveTo(BBookmarkManager manager, BWidget owner)
    {
      super(owner, module, "bookmark.moveTo");
      this.manager = manager;
    }
  
    /**
     * Hands all selected items to BookmarkUtil.move along with the root folder that holds the
     * first item. The same-parent rule makes the first item representative of all of them.
     */
    public CommandArtifact doInvoke()
    {
      TreeTableModel model = manager.table.getTreeTableModel();
      TableSelection selection = manager.table.getSelection();
      int[] rows = selection.getRows();
      BComponent[] c = new BComponent[rows.length];
      for (int i=0; i<rows.length; ++i)
      {
        BBookmarkTable.Node node = (BBookmarkTable.Node)model.rowToNode(rows[i]);
        c[i] = node.item;
      }
  
      BComponent dest = BookmarkUtil.move(getOwner(), 
        manager.getRootFolder(c[0]), 
        c);
        
      // A null destination means nothing was moved, so the tree is left alone.
      if (dest != null)
      {
        if (manager.modifyOptions) manager.options.save();
        model.updateTreeTable(true);   
        TreeTableNode node = manager.findNode(dest);
        // The destination and every ancestor above it are expanded so the moved items have rows
        // that can be selected.
        TreeTableNode parent = node;
        while (parent != null)
        {
          parent.setExpanded(true);
          parent = parent.getParent();
        } 

        selection.deselectAll();
        dest.loadSlots();
        // The moved items are expected as the last children of dest. Example: if dest has five
        // children after two items are moved in, x is 3 and children 3 and 4 are selected.
        int x = dest.getChildComponents().length-c.length;
        for (int i=0; i<c.length; ++i)
        {
          TreeTableNode child = node.getChild(x+i);
          selection.select(model.nodeToRow(child));        
        }
      }
  
      return null;
    }
  
    final BBookmarkManager manager;
  }

  /**
   * Copy To.
   */
  private static class CopyTo extends Command
  {
    public CopyTo(BBookmarkManager manager, BWidget owner)
    {
      super(owner, module, "bookmark.copyTo");
      this.manager = manager;
    }
  
    /**
     * Same flow as MoveTo, but the selected items are copied with BookmarkUtil.copy and the
     * originals stay where they are.
     */
    public CommandArtifact doInvoke()
    {
      TreeTableModel model = manager.table.getTreeTableModel();
      TableSelection selection = manager.table.getSelection();
      int[] rows = selection.getRows();
      BComponent[] c = new BComponent[rows.length];
      for (int i=0; i<rows.length; ++i)
      {
        BBookmarkTable.Node node = (BBookmarkTable.Node)model.rowToNode(rows[i]);
        c[i] = node.item;
      }
  
      BComponent dest = BookmarkUtil.copy(getOwner(), 
        manager.getRootFolder(c[0]), 
        c);
        
      if (dest != null)
      {
        if (manager.modifyOptions) manager.options.save();
        model.updateTreeTable(true);   
        TreeTableNode node = manager.findNode(dest);
        TreeTableNode parent = node;
        while (parent != null)
        {
          parent.setExpanded(true);
          parent = parent.getParent();
        } 

        selection.deselectAll();
        dest.loadSlots();
        // Copies are expected as the last children of dest, counted the same way as in MoveTo.
        int x = dest.getChildComponents().length-c.length;
        for (int i=0; i<c.length; ++i)
        {
          TreeTableNode child = node.getChild(x+i);
          selection.select(model.nodeToRow(child));        
        }
      }
  
      return null;
    }
  
    final BBookmarkManager manager;
  }

  /**
   * Add.
   */
  private static class Add extends Command
  {
    public Add(BBookmarkManager manager, BWidget owner)
    {
      super(owner, module, "bookmark.manage.add");
      this.manager = manager;
    }
  
    /**
     * Adds a new bookmark inside the single selected folder, which Selection guarantees by
     * allowing only a single row that is not a bookmark. The bookmark is attached only after the
     * dialog returns values.
     */
    public CommandArtifact doInvoke()
    {
      TreeTableModel model = manager.table.getTreeTableModel();
      TableSelection selection = manager.table.getSelection();
      int row = selection.getRow();
      BBookmarkTable.Node node = (BBookmarkTable.Node)model.rowToNode(row);
      BBookmark b = new BBookmark();
      Object[] values = new Edit(manager,getOwner()).doEditBookmark(b);
      if (values != null)
      {
        b.setText((String)values[0]);
        b.setBookmarkOrd((BOrd)values[1]);
        // A null slot name is passed, so the add call chooses the name.
        node.item.add(null, b);
        if (manager.modifyOptions) manager.options.save();
        // The target folder is expanded so the new bookmark is visible after the update.
        node.setExpanded(true);
        model.updateTreeTable(true);
      }
      return null;
    }

    final BBookmarkManager manager;
  }
  
  /**
   * New Folder.
   */
  private static class NewFolder extends Command
  {
    public NewFolder(BBookmarkManager manager, BWidget owner)
    {
      super(owner, module, "bookmark.manage.newFolder");
      this.manager = manager;
    }
  
    /**
     * Creates a folder inside the single selected non-bookmark row, then selects the new folder.
     * The folder is attached only when the name dialog returns text.
     */
    public CommandArtifact doInvoke()
    {
      TreeTableModel model = manager.table.getTreeTableModel();
      TableSelection selection = manager.table.getSelection();
      int row = selection.getRow();
      BBookmarkTable.Node node = (BBookmarkTable.Node)model.rowToNode(row);
      BBookmarkFolder nf = new BBookmarkFolder();
      String text = new Edit(manager, getOwner()).doEditFolder(nf);
      if (text != null)
      {
        nf.setText(text);
        node.item.add(null, nf);
        if (manager.modifyOptions) manager.options.save();
        node.setExpanded(true);
        model.updateTreeTable(true);
        selection.deselectAll();
        // The search starts at the parent node, which was just expanded, so the new folder has a
        // row to select.
        selection.select(model.nodeToRow(manager.findNode(node, nf)));
      }
      return null;
    }
  
    final BBookmarkManager manager;
  }
  /////////////////////////////////////////////////////////////////
  // Inner-Classes
  ////////////////////////////////////////////////////////////////
  
  private static class Controller extends TreeTableController
  {
    private Controller(BBookmarkManager manager) 
    { 
      this.manager = manager; 
    } 
    
    /**
     * A double-click on any cell runs the Edit command for the current selection.
     */
    protected void cellDoubleClicked(BMouseEvent event, int row, int column)
    {
      manager.edit.invoke();
    }

    public void keyPressed(BKeyEvent event) 
    {
      // Default key handling runs first, and only key code 127 (delete) is handled specially here.
      super.keyPressed(event);
      // 127 = delete key
      if (event.getKeyCode() == 127)
      {
        event.consume();
        // The enabled check applies the same selection rules as the Remove button.
        if (manager.remove.isEnabled()) manager.remove.invoke();
      }
    }

   /////////////////////////////////////////////////////////////////
   // Populate
   ////////////////////////////////////////////////////////////////

    protected BMenu makePopup(TreeTableSubject subject)
    {
      // The popup holds the same Command objects as the button column, so its items follow the
      // same enabled state.
      BMenu menu = new BMenu();
      menu.add(null, manager.newFolder);
      menu.add(null, manager.add);
      menu.add(null, new BSeparator());
      menu.add(null, manager.copyTo);
      menu.add(null, manager.moveTo);
      menu.add(null, manager.remove);
      menu.add(null, new BSeparator());
      menu.add(null, manager.edit);
      menu.add(null, manager.moveUp);
      menu.add(null, manager.moveDown);
      return menu;
    }
   
    final BBookmarkManager manager;
  }

  private static class Selection extends TreeTableSelection
  {
    private Selection(BBookmarkManager manager)
    {
      this.manager = manager;
    }

     /**
      * After the default update, the enabled state of every command is recomputed from the
      * selection. The parent and notBookmark checks look at the first row, and sameParent compares
      * each later row's parent with it. Example: selecting only a root gives noParent, so only New
      * Folder and Add stay enabled. Selecting a folder and a bookmark that share a parent enables
      * Copy To, Move To, Remove, Move Up and Move Down, but not Edit or Add.
      */
     public void updateTable()
     {
       super.updateTable();
      
      int[] rows = getRows();
      boolean singleRow = rows.length==1;
      boolean hasRows = rows.length>0;
      // sameParent starts false when nothing is selected, so the multi-item commands are disabled
      // for an empty selection.
      boolean sameParent = hasRows;
      boolean noParent = false;
      boolean notBookmark = false;
      if (rows.length>0)
      {
        TreeTableNode node = manager.table.getTreeTableModel().rowToNode(rows[0]);
        TreeTableNode parent = node.getParent();
        notBookmark = !(((BBookmarkTable.Node)node).item instanceof BBookmark); 
        if (parent != null)
        {
          for (int i=1; i<rows.length; ++i)
          {
            node = manager.table.getTreeTableModel().rowToNode(rows[i]);
            if (parent != node.getParent()) 
            {
              sameParent = false;
              break;
            }
          }
        }
        else noParent = true;
      }

      manager.newFolder.setEnabled(singleRow&&notBookmark);
      manager.add.setEnabled(singleRow&&notBookmark);
      manager.copyTo.setEnabled(!noParent&&sameParent);
      manager.moveTo.setEnabled(!noParent&&sameParent);
      manager.edit.setEnabled(!noParent&&singleRow);
      manager.remove.setEnabled(!noParent&& hasRows);
      manager.moveUp.setEnabled(!noParent&&sameParent);
      manager.moveDown.setEnabled(!noParent&&sameParent);
     }
   final BBookmarkManager manager;
  }

///////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////

  final Lexicon lex = Lexicon.make("workbench");
  
  /**
   * This is the options being edited. When the manager comes from open, it is the temporary copy,
   * not the stored options.
   */
  private BBookmarkOptions options;
  private BBookmarkTable table;
  private NewFolder newFolder;
  private Add add;
  private CopyTo copyTo;
  private MoveTo moveTo;
  private Edit edit;
  private Remove remove;
  private MoveUp moveUp;
  private MoveDown moveDown;  
  /**
   * When true, each command saves options as soon as it changes them. When false, nothing is saved
   * until open copies the edits back.
   */
  private boolean modifyOptions;
}
