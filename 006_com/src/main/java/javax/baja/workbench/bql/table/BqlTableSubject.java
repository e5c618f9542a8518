package javax.baja.workbench.bql.table;

import javax.baja.naming.BOrd;
import javax.baja.naming.BatchResolve;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.ui.table.TableSubject;

/**
 * BqlTableSubject is a specialized TableSubject for
 * BBqlTable instances.  It overrides resolve to only
 * resolve those rows which are currently selected,
 * using the ORDs of the table's NAV column and a
 * single BatchResolve.
 *
 */
public class BqlTableSubject
  extends TableSubject
{  
  public BqlTableSubject(BBqlTable table, int[] rows)
  {
    this(table, rows, -1);
  }
  
  public BqlTableSubject(BBqlTable table, int[] rows, int activeRow)
  {
    super(table, rows, activeRow);
  }
  
  /**
   * Override to return our resolved objects
   */
  public Object[] get()
  {
    return resolve();
  }
   
  /**
   * Override to return a single resolved object
   */
  public Object get(int index)
  {
    return resolve(index);
  }   
  
  /**
   * Resolve all the selected rows into a bag 
   * of components returned using the NAV column.
   * Return null if the table does not have a NAV column.
   */
  public BObject[] resolve()
  {
    // Resolved once per subject and cached, since the selected rows are fixed when the subject is
    // built.
    if (resolved == null)
    {
      BqlTableModel model = ((BBqlTable)getTable()).getBqlModel();
      BqlTableColumn.Nav nav = model.getNavColumn();
      if (nav == null) return null;  // really we probably should throw the exception here
      // One ord per selected row, in selection order; the nav column must hold BString values.
      BOrd[] ords = new BOrd[size()];
      for(int i=0; i<ords.length; ++i)
      {
        String ordString = ((BString)nav.getValueAt(getRow(i))).getString();
        ords[i] = BOrd.make(ordString); 
      }
      // All ords are resolved in a single batch against the model's base.
      resolved = (BObject[])new BatchResolve(ords).resolve(model.getBase()).getTargetObjects();    
    }
    // Callers get a copy, so changes they make never reach the cache.
    return resolved.clone();
  }
  
  /**
   * Resolve a single row into its NAV component.
   */
  public BObject resolve(int index)
  {
    BObject[] resolved = resolve();
    if (resolved == null) return null;
    // An index out of range gives null rather than an exception.
    if (index < 0 || index >= resolved.length) return null;
    return resolved[index];
  }

  /////////////////
  // data
  ////////////////
  private BObject[] resolved;  
  
}
