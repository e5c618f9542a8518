// Stand-in for the host LonWorks driver's boolean proxy extension: the proxy of a boolean point.
package javax.baja.lonworks.proxy;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLonBooleanProxyExt
  extends BLonProxyExt
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonBooleanProxyExt.class);
}
