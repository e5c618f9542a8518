package javax.baja.ui.table.binding;

import javax.baja.ui.table.TableSelection;

/**
 * BoundTableSelection is the row selection of a BBoundTable.
 */
public class BoundTableSelection
  extends TableSelection
{
}
