// Stand-in for the host workbench's export: an agent on a view type that exports the view.
package javax.baja.workbench.view;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIWbViewExporter
{
  public static final Type TYPE = Sys.loadType(BIWbViewExporter.class);
}
