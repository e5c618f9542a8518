// Stand-in for the host driver framework's discovery preferences: names the leaf type discovery results take.
package com.tridium.ndriver.discover;

import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BNDiscoveryPreferences extends BStruct
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNDiscoveryPreferences.class);

  public abstract Type getDiscoveryLeafType();
}
