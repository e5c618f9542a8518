// Stand-in for the host framework's writable boolean point: a boolean point whose value is written out through its proxy.
package javax.baja.control;

import javax.baja.control.util.BOverride;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanWritable
  extends BBooleanPoint
{
  public boolean isWritablePoint() { return true; }

  public static final Action active = newAction(0, new BOverride(), null);
  public static final Action inactive = newAction(0, new BOverride(), null);
  public static final Action auto = newAction(0, null);

  public void active(BOverride v) { invoke(active, v, null); }
  public void inactive(BOverride v) { invoke(inactive, v, null); }
  public void auto() { invoke(auto, null, null); }

  public void doActive(BOverride v) { overrideOut(BBoolean.TRUE, v.getDuration(), auto); }
  public void doInactive(BOverride v) { overrideOut(BBoolean.FALSE, v.getDuration(), auto); }
  public void doAuto() { autoOut(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanWritable.class);
}
