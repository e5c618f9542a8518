/*
 * Builds a BQL select query from its columns, extent and predicate, resolves it against a base
 * object and serves the resulting rows to a table. The query ord is built lazily by updateOrd, and
 * setExtent and setPredicate clear the cached ord so it is rebuilt. load resolves the ord to a
 * collection and turns it into a table. It then binds each model column to the result column at
 * the same position, marks the model loaded and calls queryComplete on the owning BBqlTable. Until
 * a load succeeds, getRowCount reports zero rows.
 */
package javax.baja.workbench.bql.table;

import javax.baja.collection.BICollection;
import javax.baja.collection.BITable;
import javax.baja.collection.ColumnList;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.ui.table.TableModel;

/**
 * Bql Table model
 */
public class BqlTableModel 
  extends TableModel
{
  public BqlTableModel()
  {
    // An empty array lets getColumnCount and updateOrd work before setColumns is called; the
    // select list is then empty.
    columns = new BqlTableColumn[0];
  }
  
  public BqlTableModel(BqlTableColumn[] columns)
  {
    setColumns(columns);
  }
  
  /**
   * Get the base object which defines the root
   * resolution context for the query.
   */
  public BObject getBase()
  {
    return base;
  }

  public void setBase(BObject base)
  {
    setBase(base, (BOrd)null);
  }

  public void setBase(BObject base, BOrd prefix)
  {
    this.base = base;
    this.prefix = prefix;
  }

  public void setBase(BObject base, String prefix)
  {
    setBase(base, BOrd.make(prefix));
  }
  
  /**
   * Return extent type.
   */
  public String getExtent() { return extent; }
  
  /**
   * Set extent type.
   */
  public void setExtent(String extent) { this.extent = extent; ord = null; }
  
  /**
   * Return predicate.
   */
  public String getPredicate() { return predicate; }
  
  /**
   * Set predicate.
   */
  public void setPredicate(String predicate) { this.predicate = predicate; ord = null; }
  
  public BOrd getOrd()
  {
    // Built on first use and again after setExtent or setPredicate clear the cache.
    if (ord == null) updateOrd();
    return ord;
  }
    
  public BqlTableColumn.Status getStatusColumn()
  {
    return statusColumn;
  }
  
  public BqlTableColumn.Icon getIconColumn()
  {
    return iconColumn;
  }
  
  public BqlTableColumn.Nav getNavColumn()
  {
    return navColumn;
  }
  
  public void setColumns(BqlTableColumn[] columns)
  {
    this.columns = new BqlTableColumn[columns.length];
    // The caller's array is copied, so later changes to that array do not alter the model's column
    // list.
    System.arraycopy(columns, 0, this.columns, 0, columns.length);    
    
    statusColumn = null;
    iconColumn = null;
    navColumn = null;
    // If several columns are of the same special kind, the last one wins. The else chain records
    // each column as at most one kind.
    for(int i=0; i<columns.length; ++i)
    {
      if (columns[i] instanceof BqlTableColumn.Status)
        statusColumn = (BqlTableColumn.Status)columns[i];
      else if (columns[i] instanceof BqlTableColumn.Icon)
        iconColumn = (BqlTableColumn.Icon)columns[i];
      else if (columns[i] instanceof BqlTableColumn.Nav)
        navColumn = (BqlTableColumn.Nav)columns[i];
    }
  }

  public int getBqlColumnCount()
  {
    return columns.length;
  }
  
  public BqlTableColumn getBqlColumn(int index)
  {
    return columns[index];
  }
  
////////////////////////////////////////////////////
// TableModel
////////////////////////////////////////////////////

  public int getRowCount()
  {
    if (!loaded) return 0;
    return resultTable.size();
  }
  
  public int getColumnCount()
  {
    if (columns == null) return 0;
    return columns.length;
  }

  public String getColumnName(int index)
  {
    // Names come from the loaded result columns, so this requires a prior successful load.
    return resultColumns.get(index).getDisplayName(null);
  }
  
  public Object getValueAt(int row, int col)
  { 
    return columns[col].getValueAt(row); 
  }
  
  public BImage getRowIcon(int row)
  { 
    if (iconColumn == null) return null;
    return (BImage)iconColumn.getValueAt(row);
  }

////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////
  
  /**
   * Update the query object
   */
  private BOrd updateOrd()
  {
    // For columns projecting name and out, the default extent and the predicate "out > 5", this
    // builds "bql:select name, out from baja:Component where out > 5".
    StringBuffer s = new StringBuffer(128);
    
    // update select
    s.append("bql:select ");
    int count = columns.length;
    for(int i=0; i<count; ++i)
    {
      if (i != 0) s.append(", ");
      s.append(columns[i].getProjection());
    }
    
    // update extent
    if (extent != null)
      s.append(" from ").append(extent);
    
    // update predicate
    if (predicate != null)
      s.append(" where ").append(predicate);
      
    // The ord is cached as well as returned, so load can assign it directly.
    return ord = BOrd.make(prefix, s.toString());
  }
  
  private void reset()
  {
    resultTable = null;
    resultColumns = null;
    loaded = false;
    updateTable();
  }
  
  public boolean isLoaded()
  {
    return loaded;
  }
  
  public void load()
  {
    // ensure only run one at a time
    synchronized(loadLock)
    {
      // A concurrent or re-entrant call returns at once instead of waiting, so only one query runs
      // at a time.
      if (loading) return;
      loading = true;
    }
  
    try
    {
      // resolve query
      if (ord == null) ord = updateOrd();
      BObject o = ord.resolve(base).get();
      if (!(o instanceof BICollection))
        throw new BajaRuntimeException("Ord does not resolve to a collection.");
        
      // resolve result table columns
      resultTable = ((BICollection)o).toTable();
      resultColumns = resultTable.getColumns();
              
      // link model columns to table columns 
      int count = resultColumns.size();
      // Binding is by position, so result column i feeds model column i. The result must have no
      // more columns than the model.
      for(int i=0; i<count; ++i)
        columns[i].load(resultTable, resultColumns.get(i));
        
      // update table and fire update
      updateTable();
      synchronized(loadLock)
      {
        loaded = true;
        loading = false;
      }
      notifyTable();
    }
    catch(RuntimeException e)
    {
      synchronized(loadLock)
      {
        // On failure the model reports no rows. The table is still told that the query finished,
        // and the exception propagates to the caller.
        loaded = false;
        loading = false;
      }
      notifyTable();
      throw e;
    }
  }
  
  private void notifyTable()
  {
    BBqlTable table = (BBqlTable)getTable();
    // A model not yet attached to a table sends no notification.
    if (table == null) return;
    table.queryComplete();
  }
  
////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////

  private BObject base;
  private BOrd prefix;
  private BOrd ord;
  private BITable resultTable;
  private ColumnList resultColumns;
  /**
   * Default extent for the from clause; null leaves the from clause out.
   */
  private String extent = "baja:Component";
  /**
   * Null leaves the where clause out.
   */
  private String predicate;
  private BqlTableColumn[] columns;
  private BqlTableColumn.Status statusColumn;
  private BqlTableColumn.Icon iconColumn;
  private BqlTableColumn.Nav navColumn;
  /**
   * Guards the loading and loaded flags so that they change together across threads calling load.
   */
  private Object loadLock = new Object(); 
  private boolean loading = false;
  private boolean loaded = false;
}
