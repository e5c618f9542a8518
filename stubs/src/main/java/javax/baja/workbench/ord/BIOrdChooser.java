// Stand-in for the host workbench's ord choosers: a registered type that lets the user pick an ord (a component, a file, a query).
package javax.baja.workbench.ord;

import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public interface BIOrdChooser
{
  public static final Type TYPE = Sys.loadType(BIOrdChooser.class);

  /** Let the user pick an ord from the base; null when cancelled. */
  public BOrd openChooser(BWidget owner, BObject base, BOrd current, Context cx);
}
