/*
 * Maps selected table row indices to the model's subject objects for the Subject base class, while
 * keeping the table and raw indices. An active row of -1 means none.
 */
package javax.baja.ui.table;

import javax.baja.ui.Subject;

/**
 * TableSubject is the subject used for all BTable maps.
 *
 */
public class TableSubject
  extends Subject
{
  public TableSubject(BTable table, int[] rows)
  {
    this(table, rows, -1);
  }

  public TableSubject(BTable table, int[] rows, int activeRow)
  {
    super( map(table, rows), map(table, activeRow) );
    this.table = table;
    this.rows = rows;
    this.activeRow = activeRow;
  }

  static Object[] map(BTable table, int[] rows)
  {
    Object[] list = new Object[rows.length];
    for(int i=0; i<list.length; ++i) list[i] = map(table, rows[i]);
    return list;
  }

  static Object map(BTable table, int row)
  {
    // A negative index, such as the default active row of -1, maps to no subject.
    if (row < 0) return null;
    return table.getModel().getSubject(row);
  }

  public BTable getTable()
  {
    return table;
  }
  
  public int[] getRows()
  {
    // Callers get a copy, so they cannot change the stored indices.
    return rows.clone();
  }

  public int getRow(int i)
  {
    return rows[i];
  }

  public int getActiveRow()
  {
    return activeRow;
  }
  
  private BTable table;
  private int[] rows;
  private int activeRow;

}
