// Stand-in for the host workbench's manager framework: the table of a manager's discovered objects, one row per object, one column per learn column.
package javax.baja.workbench.mgr;

import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSelection;

public class BLearnTable
  extends BTable
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLearnTable.class);

  public BLearnTable() { this(null); }

  public BLearnTable(final MgrLearn learn)
  {
    this.learn = learn;
    setModel(new TableModel()
    {
      public int getRowCount() { return objects.length; }
      public int getColumnCount() { return learn.cols.length; }
      public String getColumnName(int col) { return learn.cols[col].getDisplayName(); }
      public Object getValueAt(int row, int col)
      {
        try { return learn.cols[col].get(objects[row]); } catch (Exception e) { return ""; }
      }
      public Object getSubject(int row) { return objects[row]; }
      public BImage getRowIcon(int row) { return learn.getIcon(objects[row]); }
    });
    setSelection(new TableSelection()
    {
      public void updateTable()
      {
        super.updateTable();
        learn.getManager().getController().updateCommands();
      }
    });
    setController(new TableController()
    {
      protected void cellDoubleClicked(BMouseEvent event, int row, int col)
      {
        learn.getManager().getController().cellDoubleClicked(BLearnTable.this, event, row, col);
      }
    });
  }

  public void setObjects(Object[] objects)
  {
    this.objects = objects == null ? new Object[0] : objects.clone();
    getSelection().deselectAll();
    getModel().updateTable(true);
  }

  public Object getObjectAt(int row) { return objects[row]; }

  public Object getSelectedObject()
  {
    int row = getSelection().getRow();
    return row < 0 ? null : objects[row];
  }

  public Object[] getSelectedObjects()
  {
    int[] rows = getSelection().getRows();
    Object[] x = new Object[rows.length];
    for (int i=0; i<rows.length; ++i) x[i] = objects[rows[i]];
    return x;
  }

  private final MgrLearn learn;
  private Object[] objects = new Object[0];
}
