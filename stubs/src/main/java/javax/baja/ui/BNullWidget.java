// Stand-in for the host widget toolkit: the empty widget that stands in an unused widget slot.
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNullWidget
  extends BWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNullWidget.class);

  public boolean isNull() { return true; }
}
