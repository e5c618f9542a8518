package javax.baja.ui.treetable;

import java.util.ArrayList;

import javax.baja.gx.BImage;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.table.BTable;

/**
 * TreeTableNode defines a basic node inside a TreeTableModel.
 */
public abstract class TreeTableNode
{  

//////////////////////////////////////////////////////////////////////////
// Access
//////////////////////////////////////////////////////////////////////////
  
  /** 
   * Get the BTreeTable this node visualized in or null if 
   * not currently visualized which is of type BTreeTable.
   */
  public BTreeTable getTable() 
  { 
    // The cast assumes the model is bound to a BTreeTable. It yields null when the model has no
    // table.
    return (BTreeTable)model.getTable(); 
  }

  /** 
   * Get the model that contains this node.
   */
  public TreeTableModel getModel() 
  { 
    return model; 
  }

  /** 
   * Get the shell this node is currently being
   * visualized which is of type BWidgetShell.
   */
  public BWidgetShell getShell() 
  { 
    BTable table = model.getTable();
    if (table != null) 
      return table.getShell();
    else
      return null;
  }
  
  /**
   * By default, this is false
   */
  public boolean isGroup()
  { 
    return false; 
  }

//////////////////////////////////////////////////////////////////////////
// General
//////////////////////////////////////////////////////////////////////////

  /**
   * Get the value of the specified column of this node.  Column
   * 0 is the subject.
   */
  public abstract Object getValueAt(int col);
    
  /**
   * Get the subject of this node.
   */
  public Object getSubject()
  { 
    return getValueAt(0);
  }

  /**
   * Get the icon used to visualize the node.  By default
   * returns null.
   */
  public BImage getIcon() 
  { 
    return null; 
  }
  
//////////////////////////////////////////////////////////////////////////
// Hierarchy
//////////////////////////////////////////////////////////////////////////
  
  /**
   * Get the parent node or null if this is the root node.
   */
  public TreeTableNode getParent() 
  { 
    return parent; 
  }
  
  /**
   * Get the depth in the tree hiearchy.  A value of 0 indicates 
   * this is a root node.
   */
  public int getDepth()  
  { 
    return depth;  
  }

  /**
   * Get whether this node has at least one child.  By default this
   * is equivalent to getChildCount() != 0.
   */
  public boolean hasChildren() 
  { 
    // Subclasses can override this when counting all children is costly.
    boolean result = false;
    if (getChildCount() == 0)
    {
      result = false;
    }
    else
    {
      result = true;
    }
    return result;
  }
  
  /**
   * Get the number of children.  By default a node has no children.
   */    
  public int getChildCount() 
  { 
    return 0; 
  }
  
  /**
   * Get the specified child node.  
   * @throws UnsupportedOperationException by default.
   */
  public TreeTableNode getChild(int index) 
  { 
    throw new UnsupportedOperationException(); 
  }
  
  /**
   * Map a child to it's index.  
   * @return -1 if the child is not a child of this node
   */
  public int getChildIndex(TreeTableNode child) 
  {
    int count = getChildCount();
    for(int i=0; i<count; ++i)
    {
      // Children are matched by identity, not equals. Each lookup calls getChild up to
      // getChildCount times.
      if (getChild(i) == child) return i;
    }
    return -1;
  }
  
  /**
   * Return whether this node is a descendant of the specified ancestor.
   */
  public boolean isDescendantOf(TreeTableNode ancestor)
  {      
    TreeTableNode parent = getParent();
    
    // The walk ends at a root (null parent) or at the ancestor. A node is never its own
    // descendant.
    while (parent != null && parent != ancestor)
      parent = parent.getParent();
    
    boolean result = false; 
    // With a null ancestor the walk always ends at null, so every node counts as its descendant.
    if (parent == ancestor)
    {
      result = true;
    }
   
    return result; 
  }  

  /**
   * Get the path to this node from the root.
   */
  public TreeTableNode[] getPathFromRoot()
  {
    // Nodes are collected from this node up to the root, then reversed. path[0] is the root and
    // the last entry is this node.
    ArrayList temp = new ArrayList(4);
    temp.add(this);
    TreeTableNode parent = getParent();
    while (parent != null) 
    {
      temp.add(parent);
      parent = parent.getParent();
    }
    int len = temp.size();
    TreeTableNode[] path = new TreeTableNode[len];
    for(int i=0; i<len; ++i)
    {
      path[i] = (TreeTableNode)temp.get(len-i-1);
    }     
    return path;
  }

//////////////////////////////////////////////////////////////////////////
// Expanded
//////////////////////////////////////////////////////////////////////////
  
  /**
   * Set whether this node is currently expanded, if different
   * than the current value.  On a change, expanded() or collapsed()
   * is called and the tree table is updated, resizing columns
   * when expanding.
   */
  public void setExpanded(boolean expanded)
  {
    // An unchanged state triggers no callbacks and no table update.
    if(this.expanded == expanded) return;
    
    // The field is set before the callbacks, so isExpanded already reports the new state inside
    // expanded() and collapsed().
    this.expanded = expanded;
    
    if(this.expanded) expanded(); else collapsed();
    
    // Columns are resized only on expand, when new child rows may need more width.
    boolean resize = expanded;
    
    getModel().updateTreeTable(resize);
  }
  
  /**
   * Convenience method for looking at the actual state of the node.
   */
  public final boolean isExpanded()
  {
    return expanded;
  }
  
  /**
   * This method is called when the node is expanded.
   * It is called before updateTreeTable, and can be overriden
   * by subclasses to add child nodes.
   */
  public void expanded()
  {  
  }
  
  /**
   * This method is called when the node is collapsed.
   * It is called before updateTreeTable, and can be 
   * overriden by subclasses to remove child nodes.
   */
  public void collapsed()
  {  
  }
  
//////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////
  
  TreeTableModel model;
  TreeTableNode parent;
  boolean expanded;
  int index;
  int depth;
      
//////////////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////////////
  
  /** 
   * Construct a root node for the specified model.
   */
  public TreeTableNode(TreeTableModel model)
  {
    // Every node must belong to a model. Child nodes inherit it.
    if (model == null) throw new NullPointerException("null model");
    this.model = model;
    this.parent = null;
    this.depth = 0;
  }

  /** 
   * Construct a node to have the specified parent.
   */
  public TreeTableNode(TreeTableNode parent)
  {
    // A null parent throws NullPointerException when parent.model is read.
    if (parent.model == null) throw new NullPointerException("null model");
    this.model = parent.model;
    this.parent = parent;
    // Depth counts from 0 at a root node, so a child of a root has depth 1.
    this.depth = parent.depth + 1;
  }
}
