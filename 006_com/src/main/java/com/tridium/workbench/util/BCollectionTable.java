/*
 * A workbench view that shows the rows of a collection in a table inside a titled pane. When a
 * value is loaded, a new CollectionTableModel wraps it and replaces the table's model; the same
 * table widget stays in place for the life of the view.
 */
package com.tridium.workbench.util;

import javax.baja.collection.BICollection;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.table.BTable;
import javax.baja.ui.util.BTitlePane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.view.BWbView;

/**
 * BCollectionTable is the workbench view which shows
 * the rows of a BICollection in a table.
 *
 */
public class BCollectionTable
  extends BWbView
{

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////


  public BCollectionTable()
  {
    BWidget main = BTitlePane.makePane("", table, Lexicon.make("workbench").getText("collectionTable.rows"));

    setContent(main);
  }

////////////////////////////////////////////////////////////////
// API
////////////////////////////////////////////////////////////////

  public void doLoadValue(BObject value, Context cx)
  {
    // The value must implement BICollection, or the cast throws ClassCastException; the context
    // passes through to the model unchanged.
    CollectionTableModel ctm = new CollectionTableModel((BICollection)value, cx);

    table.setModel(ctm);
    // Relayout after the model swap so the table resizes to the new rows and columns.
    table.relayout();
  }

  /**
   * Subclasses and callers reach the same table instance that the constructor placed in the title
   * pane.
   */
  public BTable getTable() { return table; }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  protected BTable  table = new BTable();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCollectionTable.class);

}
