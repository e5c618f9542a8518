// Stand-in for the host widget toolkit: a binding of its widget to a value; unbound (no ord) it leaves the widget as it is.
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BValueBinding
  extends BBinding
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BValueBinding.class);
}
