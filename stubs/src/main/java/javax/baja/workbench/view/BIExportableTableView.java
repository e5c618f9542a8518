// Stand-in for the host workbench's export: a view whose table can be exported.
package javax.baja.workbench.view;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.table.BTable;

public interface BIExportableTableView
{
  public static final Type TYPE = Sys.loadType(BIExportableTableView.class);

  /** The table to export. */
  public BTable getExportTable();
}
