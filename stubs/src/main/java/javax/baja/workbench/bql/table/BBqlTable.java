// Stand-in for the host workbench's BQL table: a table over a BqlTableModel whose selection resolves through the nav column.
package javax.baja.workbench.bql.table;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.DynamicTableModel;
import javax.baja.ui.table.TableSelection;
import javax.baja.ui.table.TableSubject;

public class BBqlTable
  extends BTable
{
  public BBqlTable(BqlTableModel model)
  {
    super(new DynamicTableModel(model));
    this.bqlModel = model;
    setCellRenderer(new BqlTableCellRenderer());
    setSelection(new TableSelection()
    {
      public TableSubject getSubject(int activeRow) { return new BqlTableSubject(BBqlTable.this, getRows(), activeRow); }
    });
  }

  public BqlTableModel getBqlModel() { return bqlModel; }

  /** The model finished loading its query. */
  public void queryComplete()
  {
    sizeColumnsToFit();
    relayout();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBqlTable.class);

  private final BqlTableModel bqlModel;
}
