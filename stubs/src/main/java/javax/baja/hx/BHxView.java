// Stand-in for the host Hx framework's view: writes the HTML of an object's page into the op.
package javax.baja.hx;

import javax.baja.sys.BObject;

public abstract class BHxView
  extends BObject
{
  public abstract void write(HxOp op) throws Exception;

  public String getPageTitle(HxOp op) throws Exception { return toString(); }
}
