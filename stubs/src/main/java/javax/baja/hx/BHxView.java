// Stand-in for the host Hx framework's view: writes the HTML of an object's page into the op.
package javax.baja.hx;

import javax.baja.sys.BObject;

public abstract class BHxView
  extends BObject
{
  public abstract void write(HxOp op) throws Exception;

  /** Saves the posted form; the page is then shown again. */
  public BObject save(HxOp op) throws Exception { return null; }

  /** Handles a posted update; what it writes is the reply. */
  public void update(HxOp op) throws Exception {}

  public String getPageTitle(HxOp op) throws Exception { return toString(); }

  /** The view's type display name, e.g. "Hx Px View". */
  public String toString() { return getType().getDisplayName(null); }

  public javax.baja.sys.Type getType() { return TYPE; }
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BHxView.class);
}
