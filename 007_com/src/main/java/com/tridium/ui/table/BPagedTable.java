package com.tridium.ui.table;

import javax.baja.sys.Action;
import javax.baja.sys.BInteger;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.DefaultTableModel;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;

/**
 *BPagedTable is a subclass of BTable that provides pagination of data.
 *Any model given to the table is wrapped in a PagedTableModel.
 *
 */
public class BPagedTable
  extends BTable
{ 

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  public static final Action firstPage = newAction(0,null);

  /**
   * firstPage action.
   */
  public void firstPage() { invoke(firstPage,null,null); }

  public static final Action nextPage = newAction(0,null);

  /**
   * nextPage action.
   */
  public void nextPage() { invoke(nextPage,null,null); }

  /**
   * When invoked without an argument, this goes to page 1.
   */
  public static final Action gotoPage = newAction(0,BInteger.make(1),null);

  /**
   * gotoPage action.
   */
  public void gotoPage(BInteger page) { invoke(gotoPage,page,null); }

  public static final Action previousPage = newAction(0,null);

  /**
   * previousPage action.
   */
  public void previousPage() { invoke(previousPage,null,null); }

  public static final Action lastPage = newAction(0,null);

  /**
   * lastPage action.
   */
  public void lastPage() { invoke(lastPage,null,null); }

////////////////////////////////////////////////////////////////
// Topics
////////////////////////////////////////////////////////////////

  public static final Topic pageChanged = newTopic(0,null);

  /**
   * Fire event for pageChanged topic.
   */
  public void firePageChanged(BValue event) { fire(pageChanged,event,null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPagedTable.class);
  
/**
 * BPagedTable default constructor.
 */
  public BPagedTable()
  {
    // An empty DefaultTableModel still gets wrapped, giving one empty page.
    this(new DefaultTableModel(), new PagedController());
  }

/**
 * Construct a BPagedTable with the given model and the default 
 * PagedController.
 */
  public BPagedTable(TableModel model)
  {
    this(model, new PagedController());
  }

/**
 * Construct a BPagedTable with the given model and controller.
 */
  public BPagedTable(TableModel model, TableController controller)
  {
    super(model, controller);
    // Called after super so the table ends up holding the paged wrapper and pageModel is assigned.
    setModel(model);
        
    // fire pageChanged whenever the table is modified
    linkTo(this, BTable.tableModified, pageChanged);
  }
  
/**
 * Sets the model, wrapping it in a PagedTableModel if it is not
 * one already.
 */
  public void setModel(TableModel model)
  {
    // An existing PagedTableModel is used as is. Wrapping it again would translate row indices
    // twice.
    if(!(model instanceof PagedTableModel)) 
      super.setModel(pageModel = new PagedTableModel(model));
    else 
      super.setModel(pageModel = (PagedTableModel)model);
  }
  
/**
 * doLayout() defers to the BTable implementation.
 */
  public void doLayout(BWidget[] kids)
  {
    super.doLayout(kids);
  }

  /**
   * Set the current page to the first page.
   */
  public void doFirstPage() 
  {
    pageModel.gotoPage(1);
  }
  
  /**
   * Set the current page to the previous page.
   */
  public void doPreviousPage() 
  {
    // On page 1 this stays on page 1, because gotoPage clamps.
    pageModel.flipPages(-1);
  }
  
  /**
   * Set the current page to the given page number.
   */
  public void doGotoPage(BInteger pageNum) 
  {
    // pageNum must be non-null. Out-of-range values are clamped by the model.
    pageModel.gotoPage(pageNum.getInt());
  }
  
  /**
   * Set the current page to the next page.
   */
  public void doNextPage() 
  {
    pageModel.flipPages(1);
  }
  
  /**
   * Set the current page to the last page.
   */
  public void doLastPage() 
  {
    // getPageCount() is never below 1, so this never targets page 0.
    pageModel.gotoPage(pageModel.getPageCount());
  }

  /**
   * Always the same object the table holds as its model after setModel.
   */
  protected PagedTableModel pageModel;
}
