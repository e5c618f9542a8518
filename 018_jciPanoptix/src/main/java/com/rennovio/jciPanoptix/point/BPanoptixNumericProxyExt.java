/*
 * A proxy extension accepted only under numeric points. Setpoint and write requests set the
 * inherited overridden flag without reading their argument, while poll, if isValid returns true,
 * calls pointTrace first with true and then with false.
 */
package com.rennovio.jciPanoptix.point;

import javax.baja.control.BNumericPoint;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPanoptixNumericProxyExt
  extends BPanoptixProxyExt
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  /*@ $com.rennovio.jciPanoptix.point.BPanoptixNumericProxyExt(679805023)1.0$ @*!*/

  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BPanoptixNumericProxyExt.class);


/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public boolean isParentLegal(BComponent component)
  {
    // Any parent that is not a numeric point is refused.
    return component instanceof BNumericPoint;
  }

  void setpoint(BValue value)
  {
      overridden = true;
  }

  void write(BStatusValue statusvalue)
  {
      overridden = true;
  }

  public void poll()
  {
      if(!isValid())
          return;
      pointTrace(this, true);
      pointTrace(this, false);
  }



}
