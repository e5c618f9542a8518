package javax.baja.ui.table.binding;

import javax.baja.ui.table.TableController;

/**
 * BoundTableController handles the mouse and keys of a BBoundTable like any table.
 */
public class BoundTableController
  extends TableController
{
}
