/*
 * A component that holds a single ord, pointOrd, which defaults to BOrd.NULL. The one-argument
 * constructor stores the given ord through the setter, while the no-argument constructor keeps the
 * default.
 */
package com.rennovio.jciFxDriver.appliance;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BJciPointGroupPoint
  extends BComponent
{

public static final Property pointOrd = newProperty(0, BOrd.NULL,null);
public BOrd getPointOrd() { return (BOrd)get(pointOrd); }
public void setPointOrd(BOrd v) { set(pointOrd, v,null); }


  public static final Type TYPE = Sys.loadType(com.rennovio.jciFxDriver.appliance.BJciPointGroupPoint.class);
  public Type getType()
  {
    return TYPE;
  }
  
  public BJciPointGroupPoint()
  {
  }

  public BJciPointGroupPoint(BOrd srcOrd)
  {
    setPointOrd(srcOrd);

  }
}
