// Stand-in for the host framework: one station that answered a rollcall.
package com.tridium.fox.sys;

import javax.baja.sys.BStruct;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLearnStation
  extends BStruct
{
  public static final Property stationName = newProperty(Flags.SUMMARY, "", null);
  public static final Property host = newProperty(Flags.SUMMARY, "", null);
  public static final Property hostName = newProperty(0, "", null);
  public static final Property hostAddress = newProperty(0, "", null);
  public static final Property scheme = newProperty(Flags.SUMMARY, "fox", null);
  public static final Property foxPort = newProperty(Flags.SUMMARY, 1911, null);
  public static final Property version = newProperty(0, "", null);
  public static final Property hostId = newProperty(0, "", null);

  public String getStationName() { return getString(stationName); }
  public void setStationName(String v) { setString(stationName, v); }
  public String getHostName() { return getString(hostName); }
  public void setHostName(String v) { setString(hostName, v); }
  public String getHostAddress() { return getString(hostAddress); }
  public void setHostAddress(String v) { setString(hostAddress, v); }
  public String getScheme() { return getString(scheme); }
  public void setScheme(String v) { setString(scheme, v); }
  public int getFoxPort() { return getInt(foxPort); }
  public void setFoxPort(int v) { setInt(foxPort, v); }
  /** Show the station by its host name, or by its address. */
  public void invariant(boolean useHostName) { setString(host, useHostName ? getHostName() : getHostAddress()); }

  public String getVersion() { return getString(version); }
  public String getHostId() { return getString(hostId); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLearnStation.class);
}
