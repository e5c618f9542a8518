/*
 * A proxy extension accepted only under enum points, behaving like its boolean and numeric
 * counterparts. Setpoint and write ignore the value and set the inherited overridden flag, and
 * poll traces with true and then false once isValid passes.
 */
package com.rennovio.jciPanoptix.point;

import javax.baja.control.BEnumPoint;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPanoptixEnumProxyExt
  extends BPanoptixProxyExt
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  /*@ $com.rennovio.jciPanoptix.point.BPanoptixEnumProxyExt(3145537079)1.0$ @*!*/

  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BPanoptixEnumProxyExt.class);


/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  public boolean isParentLegal(BComponent component)
  {
    return component instanceof BEnumPoint;
  }

  void setpoint(BValue value)
  {
    overridden = true;
  }

  void write(BStatusValue statusvalue)
  {
    // The status value is not read.
    overridden = true;
  }

  public void poll()
  {
    if (!isValid())
      return;
    pointTrace(this, true);
    pointTrace(this, false);
  }

}
