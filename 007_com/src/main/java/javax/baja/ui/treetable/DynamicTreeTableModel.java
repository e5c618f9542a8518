package javax.baja.ui.treetable;

import java.util.BitSet;

import javax.baja.sys.BObject;
import javax.baja.ui.enums.BHalign;

/**
 * DynamicTreeTableModel is a wrapper of TreeTableModel 
 * which maps a subset of the root model's columns.
 *
 */
public class DynamicTreeTableModel
  extends WrapperTreeTableModel
{ 

//////////////////////////////////////////////////////////////////////////
// TableModel
//////////////////////////////////////////////////////////////////////////

  /**
   * This implementation of getColumnCount uses the 
   * count mapped from the root table model and returns
   * the number of columns being shown.
   */
  public int getColumnCount()
  {
    // showCount is -1 until the maps are first built, so the first call builds them lazily.
    if (showCount < 0) columnsModified();
    return showCount;
  }

  /**
   * Get the column name from the root model 
   * given this controller's currently mapped index.
   */
  public String getColumnName(int col)
  {
    return root.getColumnName(toRootColumnIndex(col));
  }

  /**
   * Get the value from the root model given 
   * this controller's currently mapped column index.
   */  
  public Object getValueAt(int row, int col)
  { 
    return root.getValueAt(row, toRootColumnIndex(col));
  }
  
  /**
   * Retrieves subject from the root model
   */
  public Object getSubject(int row)
  {
    return root.getSubject(row);
  }
  
  public BHalign getColumnAlignment(int col)
  { 
    return root.getColumnAlignment(toRootColumnIndex(col));
  }
  
  /**
   * This implementation tests if it's root can be
   * sorted given this controller's currently mapped index.
   */
  public boolean isColumnSortable(int col)
  { 
    return root.isColumnSortable(toRootColumnIndex(col));
  }

  /**
   * This implementation sorts the root table model 
   * by the column index specified by this controller 
   * when the specified col is mapped to the root.
   */
  public void sortByColumn(int col, boolean ascending)
  { 
    root.sortByColumn(toRootColumnIndex(col), ascending);
  }

  /**
   * Returns the column count from the root model.
   */
  public int getRootColumnCount()    
  { 
    return root.getColumnCount();         
  }
  
  /**
   * Returns the column name for the specified rootCol,
   * where rootCol is the index of the column in the root model.
   */
  public String getRootColumnName(int rootCol)  
  { 
    return root.getColumnName(rootCol);   
  }

//////////////////////////////////////////////////////////////////////////
// Mapping
//////////////////////////////////////////////////////////////////////////

  /**
   * The root table has fixed number of columns, however
   * a controller can map a subset of those columns to be
   * shown.  You can use this method to map a column index
   * of this controller to the root model's column index.
   */
  public int toRootColumnIndex(int showCol)
  {  
    // Negative indexes, such as -1 for "no sort column", pass through unmapped.
    if (showCol < 0) return showCol;
    // The maps are built on first use when no columnsModified call has happened yet.
    if (fromRootMap == null) columnsModified();
    // Only the first showCount entries are filled. Entries from showCount up to the root column
    // count hold 0.
    return toRootMap[showCol];  
  }  

  /**
   * The root table has fixed number of columns, however
   * a controller can map a subset of those columns to be
   * shown.  You can use this method to map a column index
   * of the root model's column index to this controller's
   * column index.  If this controller is currently not 
   * showing the specified root column, then -1 is returned.
   */
  public int fromRootColumnIndex(int rootCol)
  {  
    // Negative indexes pass through unmapped, as in toRootColumnIndex.
    if (rootCol < 0) return rootCol;
    if (fromRootMap == null) columnsModified();
    // Hidden root columns map to -1. rootCol must be below the root column count as of the last
    // rebuild.
    return fromRootMap[rootCol];  
  }  
    
    
  /**
   * Returns whether or not the root column specified 
   * is currently being shown.
   */
  public boolean showColumn(int rootCol)       
  { return showCols.get(rootCol); }
  
  /**
   * Use this method to show or hide the specified
   * column from the root.
   */
  public void setShowColumn(int rootCol, boolean show)
  {
    // ignore if the root column is not marked as showable
    if (!showable.get(rootCol)) return;

    // The table is null when the model is not bound, so every use below checks it.
    BTreeTable table = getTreeTable();
    
    if (showCols.get(rootCol) != show) 
    {
      // remember the current sort column (as a root index) and direction
      int sortCol = -1;
      boolean sortAscending = true;

      if (table != null)
      {
        // The sort column is kept as a root index because shown indexes shift once a column is
        // shown or hidden. For example, with root columns {0,2,3} shown and shown column 2 (root
        // 3) sorted, showing root 1 moves root 3 to shown index 3.
        sortCol = toRootColumnIndex(table.getSortColumn());
        sortAscending = table.isSortAscending();
      }
      
      set(showCols, rootCol, show);
      // The maps must be rebuilt before refitting and re-sorting, since both use shown indexes.
      columnsModified();
      
      if (table != null)getTable().sizeColumnsToFit();
      
      // clear the table's sort, then sort again by the previously
      // sorted column if it is still shown
      
      if (table != null) table.sortByColumn(-1, sortAscending);
            
      if (sortCol >= 0)
      {
        // If the column just hidden was the sort column, the table stays unsorted.
        if (showColumn(sortCol))
        {
          int relSortCol = fromRootColumnIndex(sortCol);
          if ((relSortCol >= 0) && (root.isColumnSortable(sortCol)))
          {
            if (table != null) table.sortByColumn(relSortCol, sortAscending);
          }
        }
      }
    }
  }
  
  /**
   * Rebuilds the index maps that show/hide columns.
   */
  public void columnsModified()
  {
    // Worked example: with 4 root columns and bits {1,3} shown, toRootMap is [1,3,0,0],
    // fromRootMap is [-1,0,-1,1] and showCount is 2. Bits set beyond the root count are ignored.
    int count = getRootColumnCount(); 
    int showCount = 0; 
    int[] toRootMap = new int[count];              // to root
    int[] fromRootMap = new int[count];            // from root
   
   for(int i = 0; i < count; ++i) 
    {
      if (showColumn(i))
      {
        toRootMap[showCount++] = i;
        fromRootMap[i] = showCount-1;
      }
      else fromRootMap[i] = -1;
    } 
    
    // set the control data members to the built arrays 
    this.showCount = showCount;
    // The arrays are built in locals and assigned at the end, so the fields always hold one
    // complete mapping.
    this.toRootMap = toRootMap;
    this.fromRootMap = fromRootMap;
  }
  
  /**
   * Only the showable mark changes, not the shown state. A column marked unshowable while shown
   * stays shown, because setShowColumn ignores it.
   */
  public void setColumnShowable(int rootCol, boolean show)
  {
    set(showable, rootCol, show);  
  }
  
  public boolean isColumnShowable(int rootCol)                 
  { return showable.get(rootCol); }

  public BObject export(int row, int col)
  {
    // The column is mapped to a root index before delegating.
    return root.export(row, toRootColumnIndex(col));
  }
    
//////////////////////////////////////////////////////////////////////////
// BitSet Utils
//////////////////////////////////////////////////////////////////////////

  static void set(BitSet bits, int fromIndex, int toIndex)
  { 
    // Sets bits from fromIndex inclusive to toIndex exclusive. It does nothing when toIndex <=
    // fromIndex.
    for (int i=fromIndex; i<toIndex; ++i) bits.set(i);  
  }
  
  static void set(BitSet bits, int index, boolean bit)
  {
    if (bit == true) bits.set(index); else bits.clear(index);
  }

//////////////////////////////////////////////////////////////////////////
// State
//////////////////////////////////////////////////////////////////////////

  /**
   * <p>Tracks which root columns are shown.</p>
   */
  BitSet showCols;                          // bitset to keep track of hidden/show columns

  /**
   * <p>Tracks which root columns may be shown.</p>
   */
  BitSet showable;                          // bitset that shows what columns are showable
  
  /**
   * <p>Stores the count of how many columns are visible.</p>
   */
  int showCount;                            // number of columns showing in brower

  /**
   * <p>Maps shown column indexes to the root table model
   * column indexes.</p>
   */
  int[] toRootMap;                              // a->b
  
  /**
   * <p>Maps root table model column indexes to the shown
   * column indexes, or -1 for hidden columns.</p>
   */
  int[] fromRootMap;                            // b->a 
  
  /**
   * A showCount of -1 marks the index maps as not built yet.
   */
  private final void init()
  {
    showCols = new BitSet();
    showable = new BitSet();
    showCount = -1;
  }
  
//////////////////////////////////////////////////////////////////////////
// Constructors
//////////////////////////////////////////////////////////////////////////
  
  public DynamicTreeTableModel(TreeTableModel root, int[] showColumns)
  {
    super(root);

    // initialize internal state
    init();

    // Duplicate indexes are harmless. A negative index makes BitSet.set throw
    // IndexOutOfBoundsException.
    for (int i = 0; i < showColumns.length; ++i)
    {
      showCols.set(showColumns[i]);
    }
    
    // mark all columns of the root as allowed for showing
    set(showable, 0, root.getColumnCount());
  }
  
  /**
  * <p>Construct a model wrapping the specified root model,
  * with its first 255 columns shown and showable.</p>
  */
  public DynamicTreeTableModel(TreeTableModel root)
  {
    // Root columns at index 255 and above are neither shown nor showable with this constructor.
    super(root);       
    
    // initialize internal state
    init();  

    set(showCols, 0, 255); 
    set(showable, 0, 255);
  }
  
}
