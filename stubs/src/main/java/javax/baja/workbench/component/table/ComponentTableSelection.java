// Stand-in for the host workbench's component table: the selection of a component table, whose subject is its selected components.
package javax.baja.workbench.component.table;

import javax.baja.ui.table.TableSelection;
import javax.baja.ui.table.TableSubject;

public class ComponentTableSelection
  extends TableSelection
{
  public TableSubject getSubject(int activeRow)
  {
    return new ComponentTableSubject((BComponentTable)getTable(), getRows(), activeRow);
  }
}
