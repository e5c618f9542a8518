// Stand-in for the host workbench's manager framework: the manager's model of the container's rows, its columns and the types it can make.
package javax.baja.workbench.mgr;

import java.util.ArrayList;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.BWidget;
import javax.baja.ui.util.BTitlePane;

public class MgrModel
  extends MgrSupport
{
  public MgrModel(BAbstractManager manager)
  {
    super(manager);
  }

  /** The columns: name and type unless a subclass says otherwise. */
  protected MgrColumn[] makeColumns()
  {
    return new MgrColumn[] { new MgrColumn.Name(), new MgrColumn.Type() };
  }

  public MgrColumn[] getColumns() { return cols.clone(); }

  protected BMgrTable makeTable() { return new BMgrTable(this); }

  public BMgrTable getTable() { return table; }

  protected String makeTableTitle() { return manager.getType().getDisplayName(null); }

  /** The pane of the table under its title. */
  public BWidget makePane() { return BTitlePane.makePane(makeTableTitle(), table); }

  /** The types of the container's children that are rows. */
  public Type[] getIncludeTypes() { return new Type[] { BComponent.TYPE }; }

  public int getSubscribeDepth() { return 1; }

  public boolean accept(BComponent c) { return true; }

  /** The types the New command offers; null when the manager makes none. */
  public MgrTypeInfo[] getNewTypes() { return null; }

  public BComponent newInstance(MgrTypeInfo type) throws Exception { return type.newInstance(); }

  /**
   * Add the new rows' components to the container under the names
   * edited for them; undo removes them again.
   */
  public CommandArtifact addInstances(MgrEditRow[] rows, Context cx) throws Exception
  {
    final BComponent container = manager.target;
    final ArrayList added = new ArrayList();
    for (int i=0; i<rows.length; ++i)
    {
      BComponent c = rows[i].getTarget();
      if (c.isMounted() || c.getParent() != null) continue;
      container.add(rows[i].getName() + "?", c, 0, null, cx);
      added.add(c);
    }
    return new CommandArtifact()
    {
      public void undo() throws Exception
      {
        for (int i=0; i<added.size(); ++i)
        {
          BComponent c = (BComponent)added.get(i);
          if (c.getParent() == container) container.remove(c.getName());
        }
      }
      public void redo() throws Exception {}
    };
  }

  MgrColumn[] cols;
  BMgrTable table;
}
