// Stand-in for the host framework's station discovery: the real one multicasts a rollcall on the LAN and
// collects the answers for the timeout; this one waits out the timeout (reporting progress) and answers
// with the station of this VM when one runs (its fox service's port, or 1911).
package com.tridium.fox.sys;

import com.tridium.fox.session.MulticastServer;

import javax.baja.sys.Sys;

public class Learn
{
  public static BLearnStation[] learn(int timeout, MulticastServer.RollcallCallback callback)
    throws Exception
  {
    int steps = 10;
    for (int i = 1; i <= steps; i++)
    {
      Thread.sleep(Math.max(0, timeout / steps));
      if (callback != null) callback.completed(i * 100 / steps);
    }
    if (Sys.getStation() == null) return new BLearnStation[0];
    BLearnStation s = new BLearnStation();
    s.setStationName(Sys.getStation().getStationName());
    java.net.InetAddress local = java.net.InetAddress.getLocalHost();
    s.setHostName(local.getHostName());
    s.setHostAddress(local.getHostAddress());
    s.setScheme("fox");
    int port = 1911;
    try
    {
      javax.baja.sys.BComponent fox = Sys.getService(BFoxService.TYPE);
      if (fox != null && fox.getProperty("port") != null) port = fox.getInt(fox.getProperty("port"));
    }
    catch (Exception e) { }
    s.setFoxPort(port);
    return new BLearnStation[] { s };
  }
}
