// Stand-in for the host framework's host: a machine named by an ord.
package javax.baja.naming;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BHost extends BComponent
{
  /** The host's name; this machine's unless a subclass names another. */
  public String getHostname()
  {
    try { return java.net.InetAddress.getLocalHost().getHostName(); }
    catch (java.net.UnknownHostException e) { return "localhost"; }
  }

  public static final Type TYPE = Sys.loadType(BHost.class);
}
