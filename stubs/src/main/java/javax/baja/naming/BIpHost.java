// Stand-in for the host framework's IP host: a machine reached by host name or address.
package javax.baja.naming;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BIpHost extends BHost
{
  public BIpHost(String hostName) { this.hostName = hostName; }

  public String getHostname() { return hostName; }

  public BOrd getNavOrd() { return BOrd.make("ip:" + hostName); }
  public String getNavName() { return hostName; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIpHost.class);

  private final String hostName;
}
