/*
 * Shows one bookmark folder as a tree table with a single root node. The Name column shows each
 * item's text, and the Ord column shows a bookmark's ord or is blank for a folder. Compact mode
 * hides the Ord column, the header and the grid lines. Each Node works out its column strings when
 * it is created, and makes child nodes only when asked for them, caching each one by its item.
 * Double-clicking a bookmark row refreshes its icon from the resolved target and opens it in the
 * workbench shell, in a new tab when Ctrl is held.
 */
package com.tridium.workbench.bookmark;

import java.util.HashMap;

import javax.baja.gx.BImage;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.bookmark.BBookmark;
import javax.baja.ui.bookmark.BBookmarkFolder;
import javax.baja.ui.bookmark.BBookmarkItem;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.treetable.BTreeTable;
import javax.baja.ui.treetable.TreeTableController;
import javax.baja.ui.treetable.TreeTableModel;
import javax.baja.ui.treetable.TreeTableNode;
import javax.baja.workbench.BWbShell;

/**
 * BBookmarkTable models the user's bookmarks in a table.
 *  
 * @see Node
 * @see Model
 * @see BBookmarkTree
 */
public class BBookmarkTable
  extends BTreeTable
{  
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BBookmarkTable()
  {
    // The no-argument constructor always throws, so a table can only be made with a folder to
    // show.
    throw new IllegalStateException();
  }

  public BBookmarkTable(BBookmarkFolder folder)
  {
    // The model is also kept in a field so the controller can map row numbers back to nodes.
    setModel(model = new Model(this, folder));
    setMultipleSelection(false);
    setController(new Controller(this));
  }
  
////////////////////////////////////////////////////////////////
// Operations
////////////////////////////////////////////////////////////////
  
  public void setCompact(boolean compact)
  {
    // Model.getColumnCount reads this flag, so compact mode drops the second column (Ord) and
    // keeps only Name.
    this.compact = compact;
    setHeaderVisible(compact == false);
    setHgridVisible(compact == false);
  }
  
  public void addBookmark()
  {
  }
  
////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////

  static class Model
    extends TreeTableModel
  {
    public Model(BBookmarkTable table, BBookmarkFolder folder)
    {
      this.table = table;
      this.cols = new String[] { "Name", "Ord" };
      this.root = new Node(this, folder);
    }

    /////////////////////////////////////////////////////////////
    // TableModel
    /////////////////////////////////////////////////////////////
    
    public int getColumnCount()
    {
      // Compact gives 1 column and otherwise 2. Because cols is ordered Name then Ord, compact
      // mode shows only Name.
      return table.compact ? 1 : 2;
    }
    
    public String getColumnName(int i)
    {
      return cols[i];  
    }

    /////////////////////////////////////////////////////////////
    // TreeTableModel
    /////////////////////////////////////////////////////////////

    public int getRootCount()
    {
      // There is always exactly one root, the node for the folder given to the constructor.
      return 1;
    }
    
    public TreeTableNode getRoot(int index)
    {
      // The index is ignored, since the only valid value is 0.
      return root;  
    }
    
    final private BBookmarkTable table;
    String[] cols;
    Node root;
  }
  
////////////////////////////////////////////////////////////////
// Controller
////////////////////////////////////////////////////////////////
  
  static class Controller
    extends TreeTableController
  {
    Controller(BBookmarkTable table)
    {
      this.table = table;
    }
    
    protected void cellDoubleClicked(BMouseEvent event, 
                                     int row, 
                                     int col)
    {
      // Double-clicks on folder rows fall through and do nothing here.
      Node node = (Node)table.model.rowToNode(row);
      if (node.item instanceof BBookmark)
      {
        BBookmark b = (BBookmark)node.item;

        // Refreshes the stored icon from the resolved target; failures are ignored and the
        // bookmark still opens.
        try 
        {
          // get the icon from the actual target
          BObject target = b.getBookmarkOrd().resolve().get();
          b.setIcon(target.getIcon());
        }
        catch (Exception e) {}

        BookmarkUtil.open((BWbShell)getShell(), b, event.isControlDown());
      }
    }

    private final BBookmarkTable table;
  }

////////////////////////////////////////////////////////////////
// Node
////////////////////////////////////////////////////////////////

  /**
   * One node in the table tree model.  It represent
   * one bookmark item.
   */
  public static class Node
    extends TreeTableNode
  {
    Node(TreeTableModel model, BBookmarkItem item)
    {
      super(model);
      this.item = item;
      // Column text is worked out once here, so later changes to the item's text or ord are not
      // shown by this node.
      load();
    }
    
    Node(TreeTableNode parent, BBookmarkItem item)
    {
      super(parent);
      this.item = item;
      load();
    }

    void load()
    {
      if (item instanceof BBookmark)
      {
        BBookmark b = (BBookmark)item;
        cols = new String[] { b.getText(), b.getBookmarkOrd().toString() };
      }
      else
      {
        // Any item that is not a bookmark is cast to a folder.
        BBookmarkFolder f = (BBookmarkFolder)item;
        cols = new String[] { f.getText(), "" };
      }
    }
    
    /////////////////////////////////////////////////////////////
    // TreeTableNode
    /////////////////////////////////////////////////////////////

    public Object getSubject()
    {
      return item;
    }
      
    public BImage getIcon()
    {
      return BImage.make(item.getIcon());
    }

    public Object getValueAt(int i)
    {
      return cols[i];
    }

    public boolean isGroup() { return false; }

    public int getChildCount()
    {
      // Loads the item's slots before counting, so the child count reflects the loaded children.
      item.loadSlots();
      return item.getChildComponents().length;
    }

    public TreeTableNode getChild(int i)
    {
      // Makes child nodes lazily and caches them by item, so asking again for the same index
      // returns the same Node instance.
      BBookmarkItem[] kids = (BBookmarkItem[])item.getChildren(BBookmarkItem.class);
      TreeTableNode node = (TreeTableNode)hash.get(kids[i]);
      if (node == null)
      {
        node = new Node(this, kids[i]);
        hash.put(kids[i], node);
      }
      return node;  
    }

    BBookmarkItem item;
    String[] cols;
    /**
     * Maps each child item to the Node made for it by getChild.
     */
    HashMap hash = new HashMap();
  }

////////////////////////////////////////////////////////////////
// Static
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBookmarkTable.class);
  
  private Model model;
  private boolean compact = false;
}
