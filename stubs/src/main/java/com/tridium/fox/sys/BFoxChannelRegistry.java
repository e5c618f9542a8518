// Stand-in for the host framework's fox channel registry: the channels (by name) every fox connection of this VM offers.
package com.tridium.fox.sys;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxChannelRegistry extends BComponent
{
  /** The registry new connections copy their channels from. */
  public static BFoxChannelRegistry getPrototype() { return prototype; }
  private static final BFoxChannelRegistry prototype = new BFoxChannelRegistry();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxChannelRegistry.class);
}
