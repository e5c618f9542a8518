// Stand-in for the host widget toolkit: paints the column headers of a BTreeTable (as a table's).
package javax.baja.ui.treetable;

import javax.baja.ui.table.TableHeaderRenderer;

public class TreeTableHeaderRenderer
  extends TableHeaderRenderer
{
  public BTreeTable getTreeTable() { return (BTreeTable)getTable(); }
}
