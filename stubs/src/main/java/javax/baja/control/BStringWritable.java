// Stand-in for the host framework's writable string point: a string point whose value is written out through its proxy.
package javax.baja.control;

import javax.baja.control.util.BStringOverride;
import javax.baja.sys.Action;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStringWritable
  extends BStringPoint
{
  public boolean isWritablePoint() { return true; }

  public static final Action override = newAction(0, new BStringOverride(), null);
  public static final Action auto = newAction(0, null);

  public void override(BStringOverride v) { invoke(override, v, null); }
  public void auto() { invoke(auto, null, null); }

  public void doOverride(BStringOverride v) { overrideOut(BString.make(v.getValue()), v.getDuration(), auto); }
  public void doAuto() { autoOut(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStringWritable.class);
}
