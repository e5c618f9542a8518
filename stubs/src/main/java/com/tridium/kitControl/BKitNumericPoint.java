// Stand-in for the host framework's kit control numeric point: a numeric point that works out its out from its inputs (onExecute) whenever one of them (a property other than out, not hidden) changes while it runs.
package com.tridium.kitControl;

import javax.baja.control.BNumericPoint;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BKitNumericPoint
  extends BNumericPoint
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKitNumericPoint.class);

  /** Works out out from the inputs into the given value. */
  public abstract void onExecute(BStatusValue out, Context cx);

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (isRunning() && p != out && (getFlags(p) & Flags.HIDDEN) == 0) execute(cx);
  }

  public void execute(Context cx)
  {
    BStatusNumeric value = (BStatusNumeric)getOut().newCopy();
    onExecute(value, cx);
    set(out, value, cx);
  }

  /** The bits of an input's status that make this point's value invalid too. */
  public BStatus propagate(BStatus in)
  {
    return BStatus.make(in.getBits() & (BStatus.DISABLED | BStatus.FAULT | BStatus.DOWN | BStatus.STALE | BStatus.NULL));
  }
}
