/*
 * Field editor that shows a facets filter as a comma-separated list of its keys, followed by an
 * edit button. The button is linked to the editPressed action, which runs doEditPressed. That
 * method opens a BFacetsFilterConfig in a dialog and, on confirmation, loads the saved result back
 * through loadValue. loadValue refreshes both the stored filter and the label before the editor is
 * marked modified. Saving returns the stored filter rather than the value passed in.
 */
package com.tridium.workbench.bql.filter;

import com.tridium.bql.filter.BFacetsFilter;

import javax.baja.gx.BImage;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BToolBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;

/**
 * Workbench Field Editor for BFacetsFilter.
 *
 */
public class BFacetsFilterFE extends BFilterFE
{

////////////////////////////////////////////////////////////////
// Action "editPressed"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code editPressed} action.
   * @see com.tridium.workbench.bql.filter.BFacetsFilterFE#editPressed
   */
  public static final Action editPressed = newAction(0,null);
  
  /**
   * Invoke the {@code editPressed} action.
   * @see com.tridium.workbench.bql.filter.BFacetsFilterFE#editPressed
   */
  public void editPressed() { invoke(editPressed,null, null); }

/////////////////////////////////////////////////////////////////
// Type
/////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BFacetsFilterFE.class);
  

/////////////////////////////////////////////////////////////////
// Constructor
/////////////////////////////////////////////////////////////////

  public BFacetsFilterFE()
  {
    BFlowPane pane = new BFlowPane();
    // The edit button is kept out of keyboard focus traversal.
    edit = new BButton(editIcon);
    edit.setFocusTraversable(false);

    button = new BToolBar();
    button.add("edit", edit);

    // The link turns a button press into the editPressed action.
    linkTo("editButtonLink",edit,BButton.actionPerformed, editPressed);

    pane.add(null, label = new BLabel());
    // Adds the toolbar that wraps the edit button, not the bare button.
    pane.add(null, getEditButton());
    this.setContent(pane);
  }

  public BWidget getEditButton() { return button; }

/////////////////////////////////////////////////////////////////
// Save / Load
/////////////////////////////////////////////////////////////////    

  protected void doLoadValue(BObject filterValue, Context cx)
  {
    filter = (BFacetsFilter) filterValue;
    String keys[] = filter.keys();
    // An empty filter shows the lexicon's no-facets text instead of a blank label.
    if (keys.length == 0) //There aren't any keys
    {
      label.setText(UiLexicon.bajaui().getText("nofacets"));
    }
    else
    {
      // For example, keys {a, b} give the label "a, b".
      StringBuffer keyList = new StringBuffer();
      for(int i=0; i<keys.length; i++)
      {
        if (i>0) keyList.append(", ");
        keyList.append(keys[i]);
      }
      label.setText(keyList.toString());
    }

  }

  protected BObject doSaveValue(BObject facetsValue, Context cx) throws Exception
  {
    // Returns the filter held since the last load or edit; the argument is ignored.
    return filter;
  }

/////////////////////////////////////////////////////////////////
// Callbacks
/////////////////////////////////////////////////////////////////

  public void doEditPressed()
  {
    try
    {
      BFacetsFilterConfig config = new BFacetsFilterConfig();
      // Passing the readonly state disables the Add and Remove buttons in the dialog.
      config.load(filter, isReadonly());
      // Only a dialog result of 1 applies the edits; any other result discards them.
      if (1==BDialog.open( this,
                           lex.getText("fieldSheet.facets.editFacets"),
                           new BBorderPane(config),
                           3))
      {
        // Reloading refreshes both the stored filter and the label before the change is flagged.
        loadValue(config.save());
        setModified();
      }

    }
    catch(Exception e)
    { BDialog.error(this, "Error", "Error", e); }
  }

/////////////////////////////////////////////////////////////////
// Attributes
/////////////////////////////////////////////////////////////////

  private static Lexicon lex = Lexicon.make("workbench");
  /**
   * Null until the first load.
   */
  private BFacetsFilter filter;
  private BToolBar      button;
  private BLabel        label;
  private BButton       edit;

  public static final BImage editIcon = BImage.make("module://icons/x16/doubleArrowRight.png");
}
