// Stand-in for the host framework's proxy extension of a control point: where a point's value comes from.
package javax.baja.control.ext;

import javax.baja.control.BPointExtension;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAbstractProxyExt
  extends BPointExtension
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractProxyExt.class);

  /** The point is in use: its value is wanted from now on. */
  public void readSubscribed(Context cx) throws Exception {}

  public void readUnsubscribed(Context cx) throws Exception {}
}
