// Stand-in for the host widget toolkit: options of one type per user, loaded by their type.
package javax.baja.ui.options;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BUserOptions
  extends BOptions
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUserOptions.class);
}
