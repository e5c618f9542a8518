/*
 * A proxy extension accepted only under boolean points. Setpoint and write requests ignore their
 * value and just set the inherited overridden flag, while poll, once isValid passes, calls
 * pointTrace with true and then with false.
 */
package com.rennovio.jciPanoptix.point;

import javax.baja.control.BBooleanPoint;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPanoptixBooleanProxyExt
  extends BPanoptixProxyExt
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  /*@ $com.rennovio.jciPanoptix.point.BPanoptixBooleanProxyExt(2979906276)1.0$ @*!*/

  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BPanoptixBooleanProxyExt.class);


/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public boolean isParentLegal(BComponent component)
  {
    return component instanceof BBooleanPoint;
  }

  void setpoint(BValue value)
  {
      // The value argument is discarded; only the flag changes.
      overridden = true;
  }

  void write(BStatusValue statusvalue)
  {
      overridden = true;
  }

  public void poll()
  {
      // An invalid extension returns before either trace call.
      if(!isValid())
          return;
      pointTrace(this, true);
      pointTrace(this, false);
  }  
}
