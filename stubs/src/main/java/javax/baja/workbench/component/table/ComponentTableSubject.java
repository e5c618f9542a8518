// Stand-in for the host workbench's component table: the selected rows of a component table as its components.
package javax.baja.workbench.component.table;

import javax.baja.sys.BComponent;
import javax.baja.ui.table.TableSubject;

public class ComponentTableSubject
  extends TableSubject
{
  public ComponentTableSubject(BComponentTable table, int[] rows, int activeRow)
  {
    super(table, rows, activeRow);
  }

  public BComponent getComponent(int i) { return (BComponent)get(i); }
}
