// Stand-in for the host workbench's component table: a table of a container's child components, attached to a component view for its events.
package javax.baja.workbench.component.table;

import java.util.ArrayList;

import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.DynamicTableModel;
import javax.baja.ui.table.TableModel;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BWbComponentView;

public class BComponentTable
  extends BTable
  implements BWbComponentView.Attachable
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComponentTable.class);

  public BComponentTable()
  {
    this(new ComponentTableModel.Column[] { new ComponentTableModel.DisplayNameColumn() });
  }

  public BComponentTable(ComponentTableModel.Column[] columns)
  {
    super(new ComponentTableModel(columns), new ComponentTableController());
    setSelection(new ComponentTableSelection());
    setCellRenderer(new ComponentTableCellRenderer());
    setHeaderRenderer(new ComponentTableHeaderRenderer());
  }

  /** The component model, also under a dynamic model. */
  public ComponentTableModel getComponentModel()
  {
    TableModel m = getModel();
    if (m instanceof DynamicTableModel) m = ((DynamicTableModel)m).getRootModel();
    return (ComponentTableModel)m;
  }

  public BComponent getComponentAt(int row) { return getComponentModel().getComponentAt(row); }

  public BComponent getSelectedComponent()
  {
    int row = getSelection().getRow();
    return row < 0 ? null : getComponentAt(row);
  }

  public BComponent[] getSelectedComponents()
  {
    int[] rows = getSelection().getRows();
    BComponent[] c = new BComponent[rows.length];
    for (int i=0; i<rows.length; ++i) c[i] = getComponentAt(rows[i]);
    return c;
  }

  public BComponent getContainer() { return container; }
  public void setContainer(BComponent container) { this.container = container; }

  /** Load the container's child components of the class. */
  public void load(BComponent container, Class filter, Context cx)
  {
    this.container = container;
    this.filter = filter;
    this.context = cx;
    // attached to a view before its container was known: register the container now
    if (view != null) view.registerForComponentEvents(container, 1);
    reload();
  }

  /** Read the container's child components again. */
  public void reload()
  {
    if (container == null) return;
    ArrayList list = new ArrayList();
    BComponent[] kids = container.getChildComponents();
    for (int i=0; i<kids.length; ++i)
      if (filter == null || filter.isInstance(kids[i])) list.add(kids[i]);
    getSelection().deselectAll();
    getComponentModel().setRows((BComponent[])list.toArray(new BComponent[list.size()]));
  }

  public BWbShell getWbShell()
  {
    for (BWidget w = this; w != null; w = w.getParentWidget())
      if (w instanceof BWbShell) return (BWbShell)w;
    return getShell() instanceof BWbShell ? (BWbShell)getShell() : null;
  }

  public void handleComponentEvent(BComponentEvent event) { reload(); }

  public void attached(BWbComponentView parent)
  {
    view = parent;
    if (container != null) parent.registerForComponentEvents(container, 1);
  }

  public void detached(BWbComponentView parent) { view = null; }

  public Context context;
  public boolean dropActive;
  private BComponent container;
  private BWbComponentView view;
  private Class filter;
}
