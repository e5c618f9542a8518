// Stand-in for the host BACnet stack's network port: a BACnet network number reached through one link layer.
package com.tridium.bacnet.stack.network;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNetworkPort
  extends BComponent
{
  public static final Property networkNumber = newProperty(0, 0, null);
  public static final Property link = newProperty(0, new BComponent(), null);

  public int getNetworkNumber() { return getInt(networkNumber); }
  public void setNetworkNumber(int v) { setInt(networkNumber, v, null); }
  public BComponent getLink() { return (BComponent)get(link); }
  public void setLink(BComponent v) { set(link, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNetworkPort.class);
}
