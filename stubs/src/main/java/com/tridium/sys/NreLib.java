// Stand-in for the host runtime's native helpers: this machine's network name.
package com.tridium.sys;

import java.net.InetAddress;

public final class NreLib
{
  /** This machine's address, or the loopback address if its name does not resolve. */
  public static InetAddress getLocalHost()
  {
    try { return InetAddress.getLocalHost(); }
    catch (Exception e) { return InetAddress.getLoopbackAddress(); }
  }

  /** This host's licence host id. */
  public static String getHostId() { return javax.baja.sys.Sys.getLicenseManager().getHostId(); }
}
