// Stand-in for the host framework's session: a connection to a host, shown in the nav tree.
package javax.baja.naming;

import javax.baja.nav.BINavNode;

public interface BISession
  extends BINavNode
{
  /** Is the session connected; a session of this VM always is. */
  default boolean isConnected() { return true; }

  default javax.baja.sys.BObject asObject() { return (javax.baja.sys.BObject)this; }

  /** Disconnect the session; a session of this VM stays connected. */
  default void disconnect() {}

  /** The host the session is with (a session component's BComponent.getHost). */
  BHost getHost();

  /** Close the session: disconnect it. */
  default void close() { disconnect(); }
}
