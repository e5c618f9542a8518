// Stand-in for the host workbench's component table: the controller of a component table: a double click hyperlinks to the row's component; the popup holds the row's component commands.
package javax.baja.workbench.component.table;

import javax.baja.sys.BComponent;
import javax.baja.ui.BMenu;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.table.TableController;
import javax.baja.workbench.BWbShell;

public class ComponentTableController
  extends TableController
{
  protected void cellDoubleClicked(BMouseEvent event, int row, int column)
  {
    BComponentTable table = (BComponentTable)getTable();
    BComponent c = table.getComponentAt(row);
    BWbShell shell = table.getWbShell();
    if (shell != null && c != null) shell.hyperlink(new HyperlinkInfo(c.getNavOrd(), event));
  }

  /** The popup menu for the selected components. */
  public BMenu makePopup(ComponentTableSubject subject)
  {
    return new BMenu();
  }

  /** The menu of the table's options button. */
  public BMenu makeOptionsMenu()
  {
    return new BMenu();
  }
}
