// Stand-in for the host widget toolkit: the controller of a BTreeTable (a table controller that knows its tree table).
package javax.baja.ui.treetable;

import javax.baja.ui.BWidgetShell;
import javax.baja.ui.table.TableController;

public class TreeTableController
  extends TableController
{
  public BTreeTable getTreeTable() { return (BTreeTable)getTable(); }

  /** The shell the table is in. */
  public BWidgetShell getShell() { return getTable().getShell(); }
}
