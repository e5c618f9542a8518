package com.tridium.workbench.bql.filter;

import com.tridium.bql.filter.BFilterEntry;

import javax.baja.agent.NoSuchAgentException;
import javax.baja.bql.BIBqlFilter;
import javax.baja.sys.Action;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BWidget;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * Workbench Field Editor for BFilterEntries.
 *
 */
public class BFilterEntryFE extends BWbFieldEditor
{

////////////////////////////////////////////////////////////////
// Action "checkEditorState"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code checkEditorState} action.
   * @see com.tridium.workbench.bql.filter.BFilterEntryFE#checkEditorState
   */
  public static final Action checkEditorState = newAction(0,null);
  
  /**
   * Invoke the {@code checkEditorState} action.
   * @see com.tridium.workbench.bql.filter.BFilterEntryFE#checkEditorState
   */
  public void checkEditorState() { invoke(checkEditorState,null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE;

  /**
   * Static initializer.
   */
  static
  {
    TYPE = Sys.loadType(BFilterEntryFE.class);
  }
  ////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private BCheckBox activeCheck;
  private BFilterFE filterEd;
  private double editorLoc = -1;

  ////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////
  
  /**
   * Default constructor.
   */
  public BFilterEntryFE()
  {
    // One link makes the filter editor's editability follow the check box. The other marks this
    // editor modified whenever the box is toggled.
    add("active", activeCheck = new BCheckBox());
    
    filterEd = null;
    
    // Add a link to run the callback and another link to call setModified()
    add("checkLink", new BLink(activeCheck, BCheckBox.actionPerformed, checkEditorState));
    add("checkMod", new BLink(activeCheck, BCheckBox.actionPerformed, setModified));    
  }
  ////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  /**
   * Returns if a filter is associated to the field editor.
   */
  public boolean hasFilterEditor() { return filterEd != null; }
  /**
   * Call only when hasFilterEditor() is true, because filterEd is used without a check.
   */
  public void setFilterEnabled(boolean enabled)
  {
    activeCheck.setSelected(enabled);
    filterEd.setReadonly(! enabled);
    setModified();
  }

  ////////////////////////////////////////////////////////////////
// Load and Save
////////////////////////////////////////////////////////////////

  protected void doLoadValue(BObject value, Context context)
    throws Exception
  {
    // The previous editor and its link must be removed so the names "filter" and "edLink" are free
    // to add again.
    if (filterEd != null)
    {
      remove(filterEd);
      remove("edLink");
    }
    
    BFilterEntry entry = (BFilterEntry) value;
    activeCheck.setSelected(entry.getActive());
    activeCheck.setText(entry.getLabel());
    
    BIBqlFilter filter = entry.toFilter();
    try
    {
      filterEd = BFilterFE.makeFor(filter);
      filterEd.loadValue((BObject)filter, context);
      add("filter", filterEd);
      add("edLink", new BLink(filterEd, BFilterFE.pluginModified, setModified));
    }
    catch(NoSuchAgentException nsae)
    {
      filterEd = null;
    }

    // Update the state of the field editor
    checkEditorState();
    relayout();
  }

  /**
   * {@inheritDoc}
   * 
   * @see javax.baja.workbench.fieldeditor.BWbFieldEditor#doSaveValue(BObject, Context)
   */
  protected BObject doSaveValue(BObject value, Context cx)
    throws CannotSaveException, Exception
  {
    BFilterEntry entry = (BFilterEntry)value;
    // The active flag is always saved. The filter is saved only when an editor exists.
    entry.setActive(activeCheck.getSelected());
        
    // grab the filter Editor value as the entry's value
    if (filterEd != null)
    {
      entry.setFilter((BValue)filterEd.saveValue(cx));
    }
    return value;
  }

  /**
   * Computes the widget's ideal size based on it's contents and 
   * sets the widget's "ideal" {@link javax.baja.ui.BWidget size}.
   * The ideal size is how big the widget likes to be under ideal 
   * conditions. This method is used internally by {@link javax.baja.ui.BWidget#layout()}.
   * @see #setPreferredSize(double, double)
   */
  public void computePreferredSize()
  {
    activeCheck.computePreferredSize();
    
    double edWidth = 0;
    double edHeight = 0;
    
    if (filterEd != null)
    {
      filterEd.computePreferredSize();
      edWidth = filterEd.getPreferredWidth();
      edHeight = filterEd.getPreferredHeight();
    }
    
    double w = 0;
    double h = 0;
    // -1 means no location was set, so the editor follows the check box plus 6 pixels. For
    // example, a check box of 80 and an editor of 120 give 206. With a location of 100, the same
    // editor gives 220.
    if (editorLoc == -1)
    {
      w = activeCheck.getPreferredWidth() + edWidth
        + 6; // Spacing Between
    }
    else
    {
      w = editorLoc + edWidth;
    }
    h = Math.max(activeCheck.getPreferredHeight(), edHeight);
    
    setPreferredSize(w, h);
  }

  /**
   * The same check box width plus 6 offset that layout uses when no location is set. A caller can
   * pass it to setEditorLocation.
   */
  public double getPreferredEditorLocation()
  {
    activeCheck.computePreferredSize();  
    return activeCheck.getPreferredWidth() + 6; // Spacing Between
  }
  
  public void setEditorLocation(double edLoc)
  {
    editorLoc = edLoc;
  }
  
  public void doLayout(BWidget[] children)
  {
    double availWidth  = getWidth();
    double availHeight = getHeight();
    
    activeCheck.computePreferredSize();
    // Just get the preferred size of the content and center it vertically...
    activeCheck.setBounds(0, (availHeight - activeCheck.getPreferredHeight()) / 2,
                          activeCheck.getPreferredWidth(), activeCheck.getPreferredHeight());
    if (filterEd != null)
    {
      filterEd.computePreferredSize();
      if (editorLoc == -1)
      {
        filterEd.setBounds(activeCheck.getPreferredWidth() + 6,
                           (availHeight - filterEd.getPreferredHeight()) / 2,
                           filterEd.getPreferredWidth(), 
                           filterEd.getPreferredHeight());
      }
      else
      {
        filterEd.setBounds(editorLoc,
                           (availHeight - filterEd.getPreferredHeight()) / 2,
                           filterEd.getPreferredWidth(), 
                           filterEd.getPreferredHeight());
      }
    }
  }

  ////////////////////////////////////////////////////////////////
// Read Only
////////////////////////////////////////////////////////////////
  
  /**
   * @see javax.baja.workbench.fieldeditor.BWbFieldEditor#doSetReadonly(boolean)
   */
  public void doSetReadonly(boolean readonly)
  {
    // Sets the filter editor's readonly state from the argument, keeping it readonly while the
    // check box is unchecked.
    activeCheck.setEnabled(!readonly);
    if (filterEd != null)
    {
      filterEd.setReadonly(readonly || !activeCheck.getSelected());
    }
    relayout();
  }

  /**
   * The filter editor is editable only while the active box is checked.
   */
  public void doCheckEditorState()
  {
    if (filterEd == null)
      return; // No editor
    
    filterEd.setReadonly(!activeCheck.getSelected());
  }
}
