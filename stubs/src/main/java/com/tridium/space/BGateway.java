// Stand-in for the host framework: a component that opens another space (its gateway space) below it.
package com.tridium.space;

import javax.baja.space.BSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BGateway
  extends BComponent
{
  /** The space the gateway opens. */
  public abstract BSpace getGatewaySpace();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGateway.class);
}
