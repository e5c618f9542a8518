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

  /** The priority inputs, in1 the highest: out follows the first whose status is not null (BControlPoint.changed). */
  static final javax.baja.sys.BValue NULL_IN = new javax.baja.status.BStatusBoolean(false, javax.baja.status.BStatus.nullStatus);
  public static final javax.baja.sys.Property
    in1 = newProperty(0, NULL_IN, null), in2 = newProperty(0, NULL_IN, null), in3 = newProperty(0, NULL_IN, null), in4 = newProperty(0, NULL_IN, null),
    in5 = newProperty(0, NULL_IN, null), in6 = newProperty(0, NULL_IN, null), in7 = newProperty(0, NULL_IN, null), in8 = newProperty(0, NULL_IN, null),
    in9 = newProperty(0, NULL_IN, null), in10 = newProperty(0, NULL_IN, null), in11 = newProperty(0, NULL_IN, null), in12 = newProperty(0, NULL_IN, null),
    in13 = newProperty(0, NULL_IN, null), in14 = newProperty(0, NULL_IN, null), in15 = newProperty(0, NULL_IN, null), in16 = newProperty(0, NULL_IN, null);
  /** The value out takes while every input is null. */
  public static final javax.baja.sys.Property fallback = newProperty(0, new javax.baja.status.BStatusBoolean(), null);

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
