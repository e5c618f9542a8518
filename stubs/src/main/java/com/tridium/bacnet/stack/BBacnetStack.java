// Stand-in for the host BACnet stack: the communication component of a BACnet network, holding its network layer; no stack is run.
package com.tridium.bacnet.stack;

import com.tridium.bacnet.stack.network.BBacnetNetworkLayer;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetStack
  extends BComponent
{
  public static final Property network = newProperty(0, new BBacnetNetworkLayer(), null);

  public BBacnetNetworkLayer getNetwork() { return (BBacnetNetworkLayer)get(network); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetStack.class);
}
