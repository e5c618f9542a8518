package javax.baja.ui.table.binding;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BObject;
import javax.baja.ui.BBinding;
import javax.baja.ui.table.TableModel;

/**
 * BoundTableModel shows the rows of the BITable that the first
 * binding of its BBoundTable resolves to.
 */
public class BoundTableModel
  extends TableModel
{
  /**
   * Read the bound table again and update the BBoundTable.
   */
  public void rebind()
  {
    table = null;
    columns = new Column[0];
    BBinding[] bindings = (BBinding[])getTable().getChildren(BBinding.class);
    for (int i=0; i<bindings.length && table == null; ++i)
    {
      OrdTarget target = bindings[i].getTarget();
      if (target == null) continue;
      BObject obj = target.get();
      if (obj instanceof BITable)
      {
        table = (BITable)obj;
        columns = table.getColumns().list();
      }
    }
    updateTable(true);
  }

  public int getRowCount() { return table == null ? 0 : table.size(); }

  public int getColumnCount() { return columns.length; }

  public String getColumnName(int col) { return columns[col].getDisplayName(null); }

  public Object getValueAt(int row, int col) { return table.get(row, columns[col]); }

  private BITable table;
  private Column[] columns = new Column[0];
}
