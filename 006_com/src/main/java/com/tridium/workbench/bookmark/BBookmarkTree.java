/*
 * Shows the saved bookmarks as a tree whose top-level nodes are the direct children of the
 * BBookmarkOptions root folder. The whole node tree is built eagerly when the model is made, so
 * edits appear only after reload, which builds a new model and lays the tree out again. The
 * controller opens a bookmark on double-click. Its popup offers Add and Manage, plus Edit and
 * Remove when a node is active. Edit and Remove change the bookmark components, save the options,
 * fire BookmarkEvents.fireBookmarkChanged, and then reload this tree.
 */
package com.tridium.workbench.bookmark;

import com.tridium.workbench.fieldeditors.BOrdFE;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BModule;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.bookmark.BBookmark;
import javax.baja.ui.bookmark.BBookmarkFolder;
import javax.baja.ui.bookmark.BBookmarkItem;
import javax.baja.ui.bookmark.BBookmarkOptions;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.tree.BTree;
import javax.baja.ui.tree.TreeController;
import javax.baja.ui.tree.TreeModel;
import javax.baja.ui.tree.TreeNode;
import javax.baja.ui.tree.TreeSubject;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;

/**
 * BBookmarkTree models the user's bookmarks in a "tree"
 * style model. The model is refreshed if the user uses
 * a bookmark dialog.
 * 
 * @see BookmarkEvents
 * @see Node
 * @see Model 
 */
public class BBookmarkTree
  extends BTree
{
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BBookmarkTree()
  {
    // The root folder itself is not shown; its children become the top-level nodes.
    BBookmarkOptions op = BBookmarkOptions.make();
    setModel(new Model(this, op.getRootFolder()));
    setController(new Controller(this));
  } 

  public void reload()
  {
    // Reads the options again and replaces the whole model, dropping the old nodes; relayout makes
    // the display follow the new model.
    BBookmarkOptions op = BBookmarkOptions.make();
    setModel(new Model(this, op.getRootFolder()));
    relayout();  
  }
  
////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////
  
  static class Model
    extends TreeModel
  {
    public Model(BBookmarkTree tree, BBookmarkFolder root)
    {
      this.tree = tree;
      // Only children of type BBookmarkItem become nodes.
      BBookmarkItem[] kids = (BBookmarkItem[])root.getChildren(BBookmarkItem.class);
      this.roots = new Node[kids.length];
      for(int i = 0; i < kids.length; ++i)
      {
      	// Each Node builds its own subtree in its constructor, so this loop builds the entire
      	// tree.
      	roots[i] = new Node(tree, this, kids[i]);
      }
    } 

    public int getRootCount()
    {
      return roots.length;
    }

    public TreeNode getRoot(int index)
    {
      return roots[index];
    }
    
    Node[] roots;
    final private BBookmarkTree tree;
  }

////////////////////////////////////////////////////////////////
// Controller
////////////////////////////////////////////////////////////////
  
  static class Controller
    extends TreeController
  {
    Controller(BBookmarkTree tree)
    {
      this.tree = tree;
    }
    
    protected void nodeDoubleClicked(BMouseEvent event, TreeNode target)
    {
      Node node = (Node)target;
      // Only bookmark nodes react; double-clicking a folder does nothing in this method.
      if (node.item instanceof BBookmark)
      {
        BBookmark b = (BBookmark)node.item;
        
        // Refreshes the stored icon from the resolved target, ignoring any failure so the bookmark
        // still opens; Ctrl opens it in a new tab.
        try 
        {
          // get the icon from the actual target
          BObject target2 = b.getBookmarkOrd().resolve().get();
          b.setIcon(target2.getIcon());
        }
        catch(Exception e) {}
        
        BookmarkUtil.open((BWbShell)getShell(), b, event.isControlDown());
      }
    }

    protected BMenu makePopup(TreeSubject sub)
    {
      // The active node may be null, and that case gets only the Add and Manage items.
      Node node = (Node)sub.getActiveNode();
      Node nodeParent = null;

      // For a selected bookmark, its parent node's folder is used as the Add target. For a
      // selected folder, or no node at all, Add goes to the root folder. For example,
      // right-clicking a bookmark inside folder X adds into X, while right-clicking X itself adds
      // into the root.
      if (node != null && !(node.item instanceof BBookmarkFolder))
      {
        nodeParent = (Node)node.getParent();
      }

      BMenu menu = new BMenu();
      if (nodeParent == null)
      {
        menu.add(null, new BBookmarkMenu.Add(getTree()));
      }
      else
      {
        // The parent node's item is cast to a folder for the Add target.
        menu.add(null, new BBookmarkMenu.Add(getTree(), (BBookmarkFolder)nodeParent.item));
      }

      menu.add(null, new BBookmarkMenu.Manage(getTree()));      
      if (node != null)
      {
        // Edit and Remove act on the active node's item, whether it is a bookmark or a folder.
        menu.add(null, new BSeparator());
        menu.add(null, new Edit(tree, getTree(), node.item));
        menu.add(null, new Remove(tree, getTree(), node.item));
      }
      return menu; 
    }
    
    private final BBookmarkTree tree;
  }

////////////////////////////////////////////////////////////////
// Node
////////////////////////////////////////////////////////////////

  /**
   * One node in the tree model.  It represent
   * one bookmark item.
   */
  static class Node
    extends TreeNode
  {
    public Node(BBookmarkTree tree, TreeModel model, BBookmarkItem item)
    {
      super(model);
      this.tree = tree;
      this.item = item;
      load();
    }

    public Node(BBookmarkTree tree, TreeNode parent, BBookmarkItem item)
    {
      super(parent);
      this.tree = tree;
      this.item = item;
      load();
    }

    public void load()
    {
      // Builds the child nodes recursively as soon as the node is made, so each node's children
      // are fixed until the next reload.
      BBookmarkItem[] c = (BBookmarkItem[])item.getChildren(BBookmarkItem.class);
      kids = new Node[c.length];
      for(int i = 0; i < c.length; ++i)
      {
        kids[i] = new Node(tree, this, c[i]);
      }
    }

    public Object getSubject()
    {
      return item;
    }

    public String getText()
    {
      return item.getText();
    }

    public BImage getIcon()
    {
      return BImage.make(item.getIcon());
    }

    public int getChildCount()
    {
      return kids.length;
    }

    public TreeNode getChild(int index)
    {
      return kids[index];
    }

    BBookmarkItem item;
    Node[] kids;    
    private final BBookmarkTree tree;
  }

////////////////////////////////////////////////////////////////
// Remove Op
////////////////////////////////////////////////////////////////

  /**
   * Remove a bookmark item.
   */
  private static class Remove 
    extends Command
  {
    public Remove(BBookmarkTree tree, BWidget owner, BBookmarkItem item)
    {
      super(owner, module, "bookmark.remove");
      this.tree = tree;
      this.item = item;
    }

    public CommandArtifact doInvoke()
    {
      // 4 is the dialog's "yes" answer
      if (BDialog.confirm(getOwner(), 
                          lex.getText("bookmark.remove.label"), 
                          lex.getText("bookmark.removePrompt")) == BDialog.YES)
      {
        // The selection is cleared first because the nodes it refers to are dropped by the reload
        // that follows.
        tree.getSelection().deselectAll();
        // Removes the item from whichever component holds it, a folder or the root, so its whole
        // subtree goes with it.
        item.getParent().asComponent().remove(item);
        // Saves the options, fires the change event so other bookmark views can refresh, and then
        // rebuilds this tree from the saved state.
        BBookmarkOptions.make().save();
        BookmarkEvents.fireBookmarkChanged();
        tree.reload();
      }
      return null;
    }

    private BBookmarkItem item;
    private final BBookmarkTree tree;
  }
  
////////////////////////////////////////////////////////////////
// Edit Op
////////////////////////////////////////////////////////////////

  /**
   * Edit a bookmark or folder item.
   */
  private static class Edit 
    extends Command
  {
    public Edit(BBookmarkTree tree, BWidget owner, BBookmarkItem item)
    {
      super(owner, module, "bookmark.edit");
      this.tree = tree;
      this.item = item;
    }

    public CommandArtifact doInvoke()
    {
      // Bookmarks get a name-and-ord dialog and folders a name-only dialog; any other item type is
      // left unchanged.
      if (item instanceof BBookmark)
      {
        BBookmark b = (BBookmark)item;
        Object[] edited = doEditBookmark(b);

        if (edited != null)  // edited and not cancelled
        {
          // The array from doEditBookmark holds the new name at index 0 and the new ord at index
          // 1.
          b.setText((String)edited[0]);
          b.setBookmarkOrd((BOrd)edited[1]);
          BBookmarkOptions.make().save();
          BookmarkEvents.fireBookmarkChanged();
          tree.reload();
        }
      }
      else if (item instanceof BBookmarkFolder)
      {
        BBookmarkFolder f = (BBookmarkFolder)item;
        String newName = doEditFolder(f);

        if (newName != null)  // edited and not cancelled
        {
          f.setText(newName);
          BBookmarkOptions.make().save();
          BookmarkEvents.fireBookmarkChanged();
          tree.reload();
        }
      }
      return null;
    }

    public Object[] doEditBookmark(BBookmark bookmark)
    {
      try
      {
        BTextField name = new BTextField(bookmark.getText(), 60);
        BOrdFE ordP = new BOrdFE();
        // The ord editor is loaded with the ordRelativize facet set to false.
        ordP.loadValue(bookmark.getBookmarkOrd(), BFacets.make("ordRelativize", BBoolean.FALSE));
        
        // The two-column grid pairs each label with its editor: name first, then ord.
        BGridPane g = new BGridPane(2);
        g.add(null, new BLabel(lex.getText("bookmark.name")));
        g.add(null, name);
        g.add(null, new BLabel(lex.getText("bookmark.ord")));
        g.add(null, ordP);
        // 3 asks for ok and cancel buttons, 1 is the ok answer
        if (BDialog.open(getOwner(), 
                         lex.getText("bookmark.edit.label"), 
                         g, 
                         3) != 1)
        {
          return null;
        }
        // If saveValue throws, the error is printed and shown and null is returned, so the
        // bookmark stays unchanged.
        return new Object[] { name.getText(), ordP.saveValue() };
      }
      catch (Exception e)
      {
        e.printStackTrace();
        BDialog.open(getOwner(), lex.getText("bookmark.edit.label"), new BLabel(e.toString()), BDialog.OK);
        return null;
      }
    }
    
    public String doEditFolder(BBookmarkFolder folder)
    {
      // The folder dialog edits only the name, and returns null unless the user confirms.
      BTextField name = new BTextField(folder.getText(), 30);
      BGridPane g = new BGridPane(2);
      g.add(null, new BLabel(lex.getText("bookmark.name")));
      g.add(null, name);
      if (BDialog.open(getOwner(), 
                       lex.getText("bookmark.edit.label"), 
                       g, 
                       3) == 1)
      {
        return name.getText();
      }
      else
      {
        return null;
      }
    }

    private BBookmarkItem item;
    private final BBookmarkTree tree;
  }

////////////////////////////////////////////////////////////////
// Static
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BBookmarkTree.class);

  /**
   * The module supplies the lexicon keys for the Remove and Edit command labels.
   */
  private static BModule module = Sys.getModuleForClass(BBookmarkTree.class);
  /**
   * The workbench lexicon supplies the prompt and label texts used in the dialogs.
   */
  private static Lexicon lex = Lexicon.make("workbench");
}
