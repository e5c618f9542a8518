// Stand-in for the host framework's session base: a connection of a host, shown under it in the nav tree, that can be closed and summarised.
package javax.baja.naming;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BSession extends BComponent implements BISession
{
  /** Disconnect and drop the session from its host. */
  public void close()
  {
    disconnect();
    if (getParent() instanceof BComponent) ((BComponent)getParent()).remove(this);
  }

  /** A summary of the session for the user, or null when the session has none. */
  public com.tridium.util.BSessionInfo getSessionInfo() { return null; }

  public static final Type TYPE = Sys.loadType(BSession.class);
}
