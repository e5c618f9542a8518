// Stand-in for the host framework's empty proxy extension of a point that is not a proxy.
package javax.baja.control.ext;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNullProxyExt
  extends BAbstractProxyExt
{
  /** The empty extension stands for no proxy. */
  public boolean isNull() { return true; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNullProxyExt.class);
}
