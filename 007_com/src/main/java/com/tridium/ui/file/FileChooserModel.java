package com.tridium.ui.file;

import java.util.ArrayList;
import java.util.Vector;

import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.IFileFilter;
import javax.baja.nav.BINavNode;
import javax.baja.space.BSpace;
import javax.baja.sys.BModule;
import javax.baja.sys.BModuleSpace;

/**
  * FileChooserModel basically provides the same capabilities as a
  * BSpace but it also manages the state of the FileChooserDialog:
  *   - navigated file system: space and directory
  *   - file options and selection
  *   
  * The Support class allows other widgets to respond to changes
  * to this model.
  *
  */
public class FileChooserModel
{
  
  ///////////////////////////////////////////////
  // Support
  ///////////////////////////////////////////////
  
  public static class Support
  {
    /**
      * Overide to get path modification events.
      * This may be because the navigated directory
      * or the filter changed.
      */
    public void pathModified() {}
    
    /**
      * Overide to get selection modification events.
      * This may be because a file was selected or de-selected.
      */
    public void selectionModified() {}
    
    /**
      * Overide to get notified when the user is done selecting
      * files.
      */
    public void chooseSelectedFiles() {}
  }
  
  /**
   * Must not be null, because every change notification calls into the support.
   */
  public void setSupport(Support support)
  {
    this.support = support;
  }
  
  ///////////////////////////////////////////////
  // Attributes
  ///////////////////////////////////////////////
  
  /**
    * Get the BSpace navigated by this model.  
    */
  public BSpace getSpace()
  {
    return space;
  }
  
  /**
    * Set the BSpace navigated by this model.
    * Setting the space also resets the current
    * directory to be the top of the space.
    */
  public void setSpace(BSpace s)
  {
    // The directory is reset only when the space actually changes. No pathModified event is fired
    // here.
    if (space != s)
    {
      space = s;
      directory = null;
    }
  }
  
  /**
    * Get the directory navigated by this model.
    * If no directory has been set, then this method
    * returns null which is interpreted as the top
    * of the BSpace.
    *
    * @see setSpace
    */
  public BINavNode getDirectory()
  {
    return directory;
  }
  
  /**
    * Set the directory navigated by this model.
    * If you want to reset the directory back to
    * the top of the space, then pass null here.
    *
    * @see setSpace
    */
  public void setDirectory(BINavNode dir)
  {
    directory = dir;
    support.pathModified();
  }

  /**
    * Get the list of the children of the current directory
    * after filtering them based on the directory filter.
    */
  public BINavNode[] getChildren()
  {
    ArrayList list = new ArrayList();
    if (directory == null)
    {
      // A null directory means the top of the space.
      BINavNode[] nav = space.getNavChildren();
      for(int i=0; i<nav.length; ++i)
      {
        if (nav[i] instanceof BIFile) 
        {
          // Directories always pass the filter so the user can still navigate into them.
          if (nav[i] instanceof BIDirectory || filter.accept((BIFile)nav[i])) list.add(nav[i]);
        }
        // Show all BINavNodes, assume it up to lower level file nodes to deal with filters 
        else
        {
          list.add(nav[i]);
        }
      }
    }
    else
    {
      BINavNode[] kids = directory.getNavChildren();
      for(int i=0; i<kids.length; ++i)
      {
        if (kids[i] instanceof BIFile)
        {
          if (kids[i] instanceof BIDirectory || filter.accept((BIFile)kids[i])) list.add(kids[i]);
        }
        // Show all BINavNodes, assume it up to lower level file nodes to deal with filters 
        else
        {
          list.add(kids[i]);
        }
      }
    }
    
    BINavNode[] temp = new BINavNode[list.size()];
    return (BINavNode[])list.toArray(temp);
  }

  /**
    * Move the navigated directory up to its parent.
    * This may result in the current space property
    * changing.  If we hit the root of the space,
    * then directory is set to null.
    */
  public void moveUpDirectory()
  {
    if (directory != null)
    {
      // Climbs only through BIFile parents. Any other parent leads to the top of the space.
      BINavNode node = directory.getNavParent();
      if (node instanceof BIFile) 
      {
        setDirectory((BIFile)node);
      }
      // BModuleSpace
      else if (node == null && (Object)space instanceof BModule)
      {
        // A module with no nav parent leads up to the module space, shown from its top.
        setSpace((BSpace)BModuleSpace.INSTANCE);
        setDirectory(null);
      }
      else setDirectory(null);
    }
  }
  
  /**
    * Return list of directories from the top of the space
    * back to the current directory.  This includes the top
    * of the space at index 0 all the way up to the current.
    * However don't include the BSpace since this is 
    * clearly known by the space property.
    */
  public BINavNode[] getPath()
  {
    ArrayList path = new ArrayList();
    
    // Collects the current directory and its BIFile ancestors, nearest first. The first parent
    // that is not a file stops the walk.
    BINavNode parent = directory;
    while(parent != null)
    {
      path.add(parent);
      BINavNode node = parent.getNavParent();
      if (node instanceof BIFile)
      {
        parent = (BIFile)node;
      }
      else
      {
        parent = null;
      }
    }
    
    // reverse the order
    BINavNode[] reverse = new BINavNode[path.size()];
    // Reverses the list so index 0 is the topmost. For example, collected [c, b, a] is returned as
    // [a, b, c]. The result is empty when the directory is null.
    for(int i=0; i<path.size(); ++i)
    {
      reverse[path.size()-1-i] = (BINavNode)path.get(i);
    }
    
    return reverse;
  }

  /**
    * Get the file filter to filter the children
    * of the current directory
    */
  public IFileFilter getFilter()
  {
    return filter;
  }
 
  /**
    * Set the file filter to filter the children
    * of the current directory.  The filter may
    * not be null.
    */
  public void setFilter(IFileFilter filter)
  {
    // A null filter is ignored and fires no event.
    if (filter != null)
    {
      this.filter = filter;
      support.pathModified();
    }
  }
  
  /**
    * Return wether the specified file is selected.
    * Note: we use getNavName() as the comparison 
    * rather than comparing actual object references
    */
  public boolean isSelected(BIFile file)
  {
    for(int i=0; i<selection.size(); ++i)
    {
      BIFile x = (BIFile)selection.elementAt(i);
      // Two files with the same nav name in different directories count as the same selection.
      if (x.getNavName().equals(file.getNavName())) return true;
    }
    return false;
  }
 
  /**
    * Select the specified file if it hasn't
    * already been selected.
    */ 
  public void select(BIFile file)
  {
    // selectionModified fires even when the file was already selected.
    if (!isSelected(file))
    {
      selection.add(file);
    }
    support.selectionModified();
  }
 
  /**
    * Deselect the specified file if has previously
    * been selected.
    */ 
  public void deselect(BIFile file)
  {
    for(int i=0; i<selection.size(); ++i)
    {
      BIFile x = (BIFile)selection.elementAt(i);
      if (x.getNavName().equals(file.getNavName()))
      {
        selection.remove(i);
        break;
      }
    }
    // Fires even when no matching file was found.
    support.selectionModified();
  }
 
  /**
    * Deselect all selected files
    */ 
  public void deselectAll()
  {
    selection.clear();
    support.selectionModified();
  }
 
  /**
    * Return an array of the selected files.
    * If no files are selected, then we return a zero length array.
    */ 
  public BIFile[] getSelectedFiles()
  {
    BIFile[] n = new BIFile[selection.size()];
    return (BIFile[])selection.toArray(n);
  }
 
  /**
    * Call chooseSelectedFiles on my support
    * to notify controller that the user has
    * made their selection.  The caller may
    * use getSelectedFiles to determine
    * the result of the user's selection.<P>
    *
    * All widgets either FileChooserDialog or
    * it subcontrols should call chooseSelectedFiles
    * instead of invoking the support directly.
    */
  public final void chooseSelectedFiles()
  {
    support.chooseSelectedFiles();
  }
 
  ///////////////////////////////////////////////
  // Slots
  ///////////////////////////////////////////////
  
  private BSpace space;
  private BINavNode directory;
  private IFileFilter filter;
  private Vector selection;
  Support support;
  
  ///////////////////////////////////////////////
  // Construction
  ///////////////////////////////////////////////

  private final void init()
  {
    filter = IFileFilter.all;
    selection = new Vector();
  }
 
  /**
   * init runs first so the filter and selection exist. A no-op Support is installed so
   * notifications have a receiver until a caller sets one.
   */
  public FileChooserModel(BSpace space)  
  {
    init();
    this.space = space;
    setSupport(new Support());
  }

}
