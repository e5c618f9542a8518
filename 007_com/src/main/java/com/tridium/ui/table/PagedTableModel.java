package com.tridium.ui.table;

import javax.baja.gx.BImage;
import javax.baja.sys.BObject;
import javax.baja.ui.table.DynamicTableModel;
import javax.baja.ui.table.TableModel;

/**
 *PagedTableModel is a subclass of DynamicTableModel
 *that implements the logic for partitioning a table into
 *query pages.  In essence, when getRowCount() is called, this
 *model will return the size of the current page.  This allows
 *the paged table model to refer to data using zero-based row 
 *references instead of translating the indices to reflect 
 *non-zero-based query page equivalent indices.
 *getRowCount() is overriden to return the size of the
 *virtual query page for the current page.
 */
public class PagedTableModel 
  extends DynamicTableModel
{ 
/**
 *PagedTableModel constructor.
 */
  public PagedTableModel(TableModel root)
  {
    // -1 disables the minimum, so page size follows the visible row count alone.
    this(root, -1);
  }
  
  public PagedTableModel(TableModel root, int minRowsPerPage)
  {                 
    super(root);
    
    this.root = root;
    // Pages are 1-based.
    this.currentPage = 1;
    this.minRowsPerPage = minRowsPerPage;
  }

  /**
   * Override the method to set the rowCount to the size of 
   * the current query page.
   */
  public int getRowCount()
  {
    if (currentPage > getPageCount())
      currentPage = getPageCount();
    int visibleRows = getVisibleRows();
    // Example: 25 rows and 10 per page on page 3 gives min(25 - 20, 10) = 5 rows.
    return Math.min(root.getRowCount() - (visibleRows * (currentPage -1)), visibleRows); 
  }
  
  // used by the row accessors. A table will ask for row = 0..rowCount, the root
  // model will need row = 0..root.getRowCount()
  private final int translateRow(int row)
  {
    // Example: with 10 rows per page, row 0 on page 3 maps to root row 20.
    return (currentPage - 1) * getVisibleRows() + row; 
  }
    
  //////////////////////////////////////////////////////////////////////////
  // Row data access
  //////////////////////////////////////////////////////////////////////////
  public Object getValueAt(int row, int col)
  {
    return root.getValueAt(translateRow(row), col);
  }
  
  public Object getSubject(int row)
  {
    return root.getSubject(translateRow(row));
  }
  
  public BImage getRowIcon(int row)
  {
    return root.getRowIcon(translateRow(row));
  }

  public Object[] getRowValues(int row)
  {
    return root.getRowValues(translateRow(row));
  }

  public BObject export(int row, int col)
  {
    return root.export(translateRow(row), col);
  }
  
  // sorting reorders the root model, so return to the first page.
  public void sortByColumn(int col, boolean ascending)
  {
    root.sortByColumn(col, ascending);
    gotoPage(1);
  }
  
  private final int getVisibleRows() 
  {
    // A negative visible count is treated as 0.
    int  visRows = Math.max(0, root.getTable().getVisibleRowCount());
    // A positive minimum only raises the page size. For example, 5 visible rows with a minimum of
    // 8 gives 8.
    return minRowsPerPage > 0 ? Math.max(visRows, minRowsPerPage) : visRows;
  }
  
/**
 * Returns the number of pages that will be required to iterate over all the
 * data.
 */
  public int getPageCount()
  {
    // If all rows fit, this is the row count and the result is 1 page. No rows or no visible rows
    // also yield 1, so there is always at least one page.
    int maxRowsPerPage = Math.min(root.getRowCount(), getVisibleRows());
    if (maxRowsPerPage == 0)
      return 1;
    else 
      return((root.getRowCount() - 1) / maxRowsPerPage) + 1; // round up to count a partial last page
    }
  
/**
 * Returns the current query page number.
 */
  public int getCurrentPage()
  {
    return currentPage;
  }
  
/**
 * Go to the query page identified by pageNum.
 * If pageNum < 1, goto the first page, if pageNum > getPageCount(),
 * goto the last page, else, go to the selected page.
 */
  public void gotoPage(int pageNum)
  {
    // The result is always within 1..getPageCount().
    if(pageNum < 1)
      currentPage = 1;                  
    else if(pageNum > getPageCount())
      currentPage = getPageCount();       
    else                                                                                        
      currentPage = pageNum;

    // clear the selection as row indices are now out of scope
    root.getSelection().deselectAll();
    // This runs even when the page is unchanged, so re-requesting the same page still clears the
    // selection.
    updateTable();
  }

/**
 * Flip <it>numPages</it> pages in the direction specified by the sign of param.
 */
  public void flipPages(int numPages)
  {
           // No bounds check is needed here, because gotoPage clamps.
           gotoPage(currentPage + numPages);
  }
  
/**
 * Return the row range that we are viewing for the current page.
 */
  public int[] getRowRange()
  {
    // An empty model reports {0, 0}.
    if (root.getRowCount() == 0)
      return new int[2];
    
    int count = getRowCount();
    int visible = getVisibleRows();
    // These are 1-based for display. Example: 25 rows, 10 per page, page 3 gives 21 through 25.
    int first = ((currentPage - 1) * visible) + 1;
    int last  = first + count - 1;
    return new int[] { first, last };
  }
  
  private TableModel  root;
  private int         currentPage;
  private int   minRowsPerPage;
}
