// Stand-in for the host framework's session: a connection to a host, shown in the nav tree.
package javax.baja.naming;

import javax.baja.nav.BINavNode;

public interface BISession
  extends BINavNode
{
}
