package javax.baja.ui.table.binding;

import javax.baja.ui.table.TableCellRenderer;

/**
 * BoundTableCellRenderer paints the cells of a BBoundTable, the values of the bound table.
 */
public class BoundTableCellRenderer
  extends TableCellRenderer
{
}
