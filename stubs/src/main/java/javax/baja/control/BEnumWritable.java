// Stand-in for the host framework's writable enum point: a enum point whose value is written out through its proxy.
package javax.baja.control;

import javax.baja.control.util.BEnumOverride;
import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEnumWritable
  extends BEnumPoint
{
  public boolean isWritablePoint() { return true; }

  public static final Action override = newAction(0, new BEnumOverride(), null);
  public static final Action auto = newAction(0, null);
  public static final Action set = newAction(0, javax.baja.sys.BDynamicEnum.DEFAULT, null);

  public void override(BEnumOverride v) { invoke(override, v, null); }
  public void auto() { invoke(auto, null, null); }

  public void doOverride(BEnumOverride v) { overrideOut(v.getValue(), v.getDuration(), auto); }
  public void doAuto() { autoOut(); }
  public void doSet(javax.baja.sys.BDynamicEnum v) { setOut(v); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumWritable.class);
}
