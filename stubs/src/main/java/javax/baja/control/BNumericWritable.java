// Stand-in for the host framework's writable numeric point: a numeric point whose value is written out through its proxy.
package javax.baja.control;

import javax.baja.control.util.BNumericOverride;
import javax.baja.sys.Action;
import javax.baja.sys.BDouble;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNumericWritable
  extends BNumericPoint
{
  public boolean isWritablePoint() { return true; }

  public static final Action override = newAction(0, new BNumericOverride(), null);
  public static final Action auto = newAction(0, null);
  public static final Action set = newAction(0, BDouble.make(0), null);

  public void override(BNumericOverride v) { invoke(override, v, null); }
  public void auto() { invoke(auto, null, null); }

  public void doOverride(BNumericOverride v) { overrideOut(BDouble.make(v.getValue()), v.getDuration(), auto); }
  public void doAuto() { autoOut(); }
  public void doSet(BDouble v) { setOut(v); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumericWritable.class);
}
