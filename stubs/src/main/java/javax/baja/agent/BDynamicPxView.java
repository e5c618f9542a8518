// Stand-in for the host framework's px views: a px view whose px is generated for each target.
package javax.baja.agent;

import javax.baja.naming.OrdTarget;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDynamicPxView
  extends BAbstractPxView
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDynamicPxView.class);

  /**
   * A key telling generated px apart, for caching.
   */
  public abstract String getUniqueId(OrdTarget target);

  /**
   * The px XML for the target.
   */
  public abstract String generateXml(BObject target, Context cx) throws Exception;
}
