/*
 * Shows one navigation space as a lazily loaded tree that lists only directories and nav nodes
 * that are not files, so plain files never appear. Each node builds its child array the first time
 * a count or child is requested and caches it in kids; setting kids to null forces a reload. In
 * selector mode, mouse selection and select actions push the clicked file into the shared
 * FileChooserModel. scrollToVisible works the other way: it rebuilds the tree if the chooser's
 * space has changed, then walks a node's nav ancestry down from the root and selects the matching
 * node.
 */
package com.tridium.ui.file;

import java.util.ArrayList;

import javax.baja.file.BFileSpace;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.gx.BImage;
import javax.baja.nav.BINavNode;
import javax.baja.nav.BNavRoot;
import javax.baja.space.BSpace;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.tree.BTree;
import javax.baja.ui.tree.TreeController;
import javax.baja.ui.tree.TreeModel;
import javax.baja.ui.tree.TreeNode;

/**
 * a tree view of navigable files/objects
 */
public class BTreeView extends BTree
{

  /**
   * Leaves fileModel and model null; only the model constructor wires the tree to a chooser.
   */
  public BTreeView() {}
  
  public BTreeView(FileChooserModel fileModel)
  {
    this.fileModel = fileModel;
    model = new Model(fileModel.getSpace());
    this.setModel(model);
    this.setController(new Controller());
    // Selector mode is off until an owner turns it on.
    setSelector(false);
  }
  
//////////////////////////////////////////////////////////////////
// Interface
//////////////////////////////////////////////////////////////////
  
  public boolean getSelector() { 
    
    return selector; 
    
  }
  public void setSelector(boolean v) { 
    
    selector = v; 
    
  }
  
  public void scrollToVisible(BINavNode nav)
  {
    // Spaces are compared by identity; a different space gets a fresh tree rooted at it.
    if (model.root.space != fileModel.getSpace())
    {
      model = new Model(fileModel.getSpace());
      setModel(model);
      relayout();
    }
    // Collects the node and its ancestors leaf-first; the loop below walks that list backwards,
    // starting from the top ancestor.
    ArrayList path = new ArrayList();
    BINavNode parent = nav;
    while(parent != null)
    {
      path.add(parent);
      BINavNode node = parent.getNavParent();
      if (node instanceof BINavNode)
      {
        parent = node;
      }
      else
      {
        parent = null;
      }
    }
    Node treeNode = model.root;
    // Descends one level for each ancestor whose nav name matches a child of the current node.
    // When no child matches, treeNode stays put and the next ancestor is tried at the same level.
    for(int i = path.size()-1; i >= 0; i--)
    {
      for (int j = 0; j < treeNode.getChildCount(); j++)
      {
        String xname = ((BINavNode)path.get(i)).getNavName();
        // Calling getChildCount loads the children lazily, so walking a path populates only the
        // branches along it.
        String yname = ((Node)treeNode.getChild(j)).file.getNavName();
        if (xname.equals(yname))
        {
          // nav roots are never matched to a child node
          if (path.get(i) instanceof BNavRoot)
          {
            // Continue moves on to the next child, so a nav root is never used to descend.
            continue;
          }
          treeNode = (Node)treeNode.getChild(j);
          break;
        }
      }
    }
    // Selection moves only when the match differs from the current selection and is a BIFile; the
    // Root has a null file and is never selected here.
    if (getSelection().getNode() != treeNode && treeNode.file instanceof BIFile)
    {
      scrollNodeToVisible(treeNode);
      getSelection().select(treeNode);
      if (getSelector())
      {
        // In selector mode the model's selection is replaced by this single file.
        fileModel.deselectAll();
        fileModel.select((BIFile)treeNode.file);
      }
      treeNode.setExpanded(true);
    }
  }
  
  public BINavNode getFileForNode(TreeNode n)
  {
    // Returns null for the Root, because its file is null.
    return (n != null && n instanceof Node)?((Node)n).file:null;
  }
  
//////////////////////////////////////////////////////////////////
// Model
//////////////////////////////////////////////////////////////////
  
  class Model extends TreeModel
  {     
    public Model(BSpace space)
    {
      root = new Root(this, space);
      // The root starts expanded so the space's top level is visible at once.
      root.setExpanded(true);
    }
    
    public int getRootCount() { return 1; }
    
    public TreeNode getRoot(int index) { return root; }
    
    Root root;
  }
      
//////////////////////////////////////////////////////////////////
// Root
//////////////////////////////////////////////////////////////////

  class Root extends Node
  {
    public Root(TreeModel model, BSpace space)
    {
      // The Root has no file; its children come from the space instead.
      super(model, null);
      this.space = space;
    }

    public String getText() { return space.getNavDisplayName(null); }
    
    public BImage getIcon() { return BImage.make(space.getNavIcon()); }
    
    public Object getSubject() { return space; }    

    public boolean hasChildren()
    {
      // Unloaded nodes claim to have children so an expander is shown; once loaded, the answer is
      // true only if any child passed the filter.
      if (kids == null) return true;
      else return kids.length > 0;
    }

    public int getChildCount()
    {
      // Passing -1 loads kids without returning a child.
      if (kids == null) getChild(-1);
      return kids.length;
    }

    public TreeNode getChild(int index)
    {
      if (kids == null)
      {
        BINavNode[] files = space.getNavChildren();
        ArrayList list = new ArrayList();
        for (int i=0; i<files.length; ++i) 
        {
          // Keeps directories and anything that is not a file. For example, children [dir,
          // notes.txt, component] become [dir, component].
          if (files[i] instanceof BIDirectory) list.add(files[i]);
          else if (!(files[i] instanceof BIFile))
            list.add(files[i]);
        }
        kids = new Node[list.size()];
        for (int i=0; i<list.size(); ++i)
          kids[i] = new Node(this, (BINavNode)list.get(i));
      }
      // -1 is the load-only sentinel; any other index goes straight into the cached array.
      return index == -1 ? null : kids[index];
    }

    BSpace space;
    Node[] kids;
  }

//////////////////////////////////////////////////////////////////
// Contents
//////////////////////////////////////////////////////////////////

  public class Node extends TreeNode
  {
    public Node(TreeModel model, BINavNode file)
    {
      super(model);
      this.file = file;
    }

    public Node(TreeNode parent, BINavNode file)
    {
      super(parent);
      this.file = file;
    }

    public String getText() { return file.getNavDisplayName(null); }
    
    public BImage getIcon() { return BImage.make(file.getNavIcon()); }
    
    public Object getSubject() { return file; }

    public boolean hasChildren()
    {
      if (kids == null) return true;
      else return kids.length > 0;
    }

    public int getChildCount()
    {
      if (kids == null) getChild(-1);
      return kids.length;
    }

    public TreeNode getChild(int index)
    {
      if (kids == null)
      {
        // Same filter as the Root, but the children come from this node's nav object.
        BINavNode[] files = file.getNavChildren();
        ArrayList list = new ArrayList();
        for (int i=0; i<files.length; ++i) 
        {
          if (files[i] instanceof BIDirectory) list.add(files[i]);
          else if (!(files[i] instanceof BIFile))
            list.add(files[i]);
        }
        kids = new Node[list.size()];
        for (int i=0; i<list.size(); ++i)
          kids[i] = new Node(this, (BINavNode)list.get(i));
      }
      return index == -1 ? null : kids[index];
    }

    BINavNode file;
    Node[] kids;
  }
  
//////////////////////////////////////////////////////////////////
// Controller
//////////////////////////////////////////////////////////////////
  
  class Controller extends TreeController
  {
    protected void mouseSelection(TreeNode target, BMouseEvent e)
    {
      super.mouseSelection(target, e);
      if (target != null && getSelector())
      {
        BINavNode file = null;
        if (target instanceof Root)
        {
          BSpace s = ((Root)target).space;
          // Only a root whose space type string is "fox:FoxFileSpace" maps to a file, found at the
          // path "^"; other roots select nothing in the model.
          if (s.getType().toString().equals("fox:FoxFileSpace"))
          {
            file = ((BFileSpace)s).findFile(new FilePath("^"));
          }
        }
        else
        {
          file = ((Node)target).file;
        }
        if (file instanceof BIFile)
        {
          fileModel.deselectAll();
          fileModel.select((BIFile)file);
        }
      }
    }
    
    protected void doSelectAction(TreeNode target, double x, double y)
    {
      // Root is a Node with a null file, so a select action on the root does nothing.
      BINavNode file = ((Node)target).file;
      if (getSelector() && file instanceof BIFile)
      {
        fileModel.deselectAll();
        fileModel.select((BIFile)file);
        // A select action chooses the file immediately, without a separate confirm.
        fileModel.chooseSelectedFiles();
      }
    }
  }

//////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////

  FileChooserModel fileModel;
  Model model;
  boolean selector;


//////////////////////////////////////////////////////////////////
// Class
//////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE;
  static { TYPE = Sys.loadType(BTreeView.class); }
}
