// Stand-in for the host station-to-station driver's remote station: a device reached through its client connection to address:foxPort, which a ping opens.
package com.tridium.nd;

import com.tridium.fox.sys.BFoxClientConnection;

import javax.baja.driver.BDevice;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNiagaraStation
  extends BDevice
{
  public static final Property address = newProperty(0, "127.0.0.1", null);
  public static final Property foxPort = newProperty(0, 1911, null);
  public static final Property clientConnection = newProperty(0, new BFoxClientConnection(), null);

  public String getAddress() { return getString(address); }
  public void setAddress(String v) { setString(address, v, null); }
  public int getFoxPort() { return getInt(foxPort); }
  public void setFoxPort(int v) { setInt(foxPort, v, null); }
  public BFoxClientConnection getClientConnection() { return (BFoxClientConnection)get(clientConnection); }

  public Type getNetworkType() { return BNiagaraNetwork.TYPE; }

  /** Opens the client connection when it is closed. */
  public void doPing() throws Exception
  {
    getClientConnection().connect(getAddress(), getFoxPort());
    pingOk();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraStation.class);
}
