// Stand-in for the host workbench's manager framework: one row of an edit: its target component (new or existing), the discovered object it came from and its cells, one per column.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;

public class MgrEditRow
{
  MgrEditRow(MgrEdit edit, BComponent target, Object discovery, MgrTypeInfo[] types)
  {
    this.edit = edit;
    this.target = target;
    this.discovery = discovery;
    this.types = types;
    MgrColumn[] cols = getColumns();
    cells = new BValue[cols.length];
    set = new boolean[cols.length];
    name = target.getName() != null ? target.getName() : target.getType().getTypeName();
    for (int i=0; i<cols.length; ++i)
    {
      try { cells[i] = cols[i].load(this); } catch (Exception e) { cells[i] = null; }
    }
  }

  public MgrEdit getEdit() { return edit; }
  public BComponent getTarget() { return target; }
  public Object getDiscovery() { return discovery; }
  public MgrTypeInfo[] getTypes() { return types; }
  public MgrColumn[] getColumns() { return edit.getColumns(); }

  /** The name the row's new component is added under. */
  public String getName() { return name; }
  public void setName(String name) { this.name = name; }

  public BValue getCell(int col) { return cells[col]; }
  public BValue getCell(MgrColumn col) { return cells[indexOf(col)]; }

  public void setCell(int col, BValue value) { cells[col] = value; set[col] = true; }
  public void setCell(MgrColumn col, BValue value) { setCell(indexOf(col), value); }

  /** Save the cells of the editable columns, and of those set, into the target. */
  public void commit(Context cx) throws Exception
  {
    MgrColumn[] cols = getColumns();
    for (int i=0; i<cols.length; ++i)
      if ((cols[i].isEditable() || set[i]) && cells[i] != null) cols[i].save(this, cells[i], cx);
  }

  private int indexOf(MgrColumn col)
  {
    MgrColumn[] cols = getColumns();
    for (int i=0; i<cols.length; ++i) if (cols[i] == col) return i;
    throw new IllegalArgumentException("not a column: " + col);
  }

  final MgrEdit edit;
  final BComponent target;
  final Object discovery;
  final MgrTypeInfo[] types;
  final BValue[] cells;
  final boolean[] set;
  String name;
}
