// Stand-in for the host station-to-station driver's network: the remote stations this station connects to, itself found as a service.
package com.tridium.nd;

import javax.baja.driver.BDeviceFolder;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.BIService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNiagaraNetwork
  extends BDeviceNetwork
  implements BIService
{
  /** The station's Fox server, found by the network's peers at its port. */
  public static final javax.baja.sys.Property foxService = newProperty(0, new com.tridium.fox.sys.BFoxService(), null);

  public Type getDeviceType() { return BNiagaraStation.TYPE; }
  public Type getDeviceFolderType() { return BDeviceFolder.TYPE; }

  public Type[] getServiceTypes() { return new Type[] { TYPE }; }
  public void serviceStarted() {}
  public void serviceStopped() {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraNetwork.class);
}
