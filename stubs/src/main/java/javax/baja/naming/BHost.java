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

  /** The hosts in the nav tree. */
  public static BHost[] getAllHosts() { return javax.baja.nav.BNavRoot.INSTANCE.getChildren(BHost.class); }

  /** The host's open sessions. */
  public BISession[] getChildSessions() { return getChildren(BISession.class); }

  /** Is one of the host's sessions connected? */
  public boolean isConnected()
  {
    for (BISession s : getChildSessions()) if (s.isConnected()) return true;
    return false;
  }

  /** Disconnect the host's sessions. */
  public void disconnect() { for (BISession s : getChildSessions()) s.disconnect(); }

  /** Disconnect and drop the host from the nav tree. */
  public void close()
  {
    disconnect();
    if (getParent() instanceof BComponent) ((BComponent)getParent()).remove(this);
  }

  public String getNavDisplayName(javax.baja.sys.Context cx) { return getHostname(); }

  /** A host is a nav tree node: its absolute ord is its nav ord (ip:name, local:). */
  public BOrd getAbsoluteOrd() { return getNavOrd(); }

  public static final Type TYPE = Sys.loadType(BHost.class);
}
