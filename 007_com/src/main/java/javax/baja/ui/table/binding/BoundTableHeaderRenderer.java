package javax.baja.ui.table.binding;

import javax.baja.ui.table.TableHeaderRenderer;

/**
 * BoundTableHeaderRenderer paints the column headers of a BBoundTable, named by the bound table's columns.
 */
public class BoundTableHeaderRenderer
  extends TableHeaderRenderer
{
}
