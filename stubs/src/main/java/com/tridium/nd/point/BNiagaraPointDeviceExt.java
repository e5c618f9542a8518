// Stand-in for the host station-to-station driver's points extension: the proxy points of a remote station.
package com.tridium.nd.point;

import com.tridium.nd.BINiagaraDeviceExt;
import com.tridium.nd.BNiagaraStation;

import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNiagaraPointDeviceExt
  extends BPointDeviceExt
  implements BINiagaraDeviceExt
{
  public Type getDeviceType() { return BNiagaraStation.TYPE; }
  public Type getProxyExtType() { return null; }
  public Type getPointFolderType() { return BNiagaraPointFolder.TYPE; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraPointDeviceExt.class);
}
