// Stand-in for the host workbench's manager framework: one edit of a set of rows (new, edit, add or match), shown in the edit dialog and committed together.
package javax.baja.workbench.mgr;

import java.util.ArrayList;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.ui.CommandArtifact;

public class MgrEdit
  extends MgrSupport
{
  public MgrEdit(BAbstractManager manager, String label)
  {
    super(manager);
    this.label = label;
  }

  public String getLabel() { return label; }

  public MgrColumn[] getColumns() { return manager.getModel().getColumns(); }

  /** The container new rows are added to. */
  public BComponent getAddContainer() { return manager.target; }

  public MgrEditRow makeRow(BComponent target, Object discovery, MgrTypeInfo[] types)
  {
    return new MgrEditRow(this, target, discovery, types);
  }

  public MgrEditRow addRow(MgrEditRow row) { rows.add(row); return row; }

  /** A row editing an existing component. */
  public MgrEditRow addRow(BComponent existing) { return addRow(makeRow(existing, null, null)); }

  /** A row of a new component of the first type, from a discovered object. */
  public MgrEditRow addRow(Object discovery, MgrTypeInfo[] types) throws Exception
  {
    return addRow(makeRow(manager.getModel().newInstance(types[0]), discovery, types));
  }

  public MgrEditRow[] getRows() { return (MgrEditRow[])rows.toArray(new MgrEditRow[rows.size()]); }

  public void remove(MgrEditRow row) { rows.remove(row); }

  public boolean isSelectAll() { return selectAll; }
  public void setSelectAll(boolean selectAll) { this.selectAll = selectAll; }

  /**
   * Show the rows in the edit dialog (not under the quick context) and
   * commit them when it is confirmed.
   */
  public CommandArtifact invoke(Context cx) throws Exception
  {
    if (rows.isEmpty()) return null;
    if (cx != MgrController.quickContext && !new BMgrEditDialog(this).openEdit()) return null;
    return commit();
  }

  /**
   * Save each row's cells into its target; the new targets are added to
   * the container through the model.
   */
  public CommandArtifact commit() throws Exception
  {
    ArrayList added = new ArrayList();
    MgrEditRow[] r = getRows();
    for (int i=0; i<r.length; ++i)
    {
      r[i].commit(null);
      if (r[i].getTarget().getParent() == null) added.add(r[i]);
    }
    if (added.isEmpty()) return null;
    return manager.getModel().addInstances((MgrEditRow[])added.toArray(new MgrEditRow[added.size()]), null);
  }

  private final String label;
  private final ArrayList rows = new ArrayList();
  private boolean selectAll;
}
