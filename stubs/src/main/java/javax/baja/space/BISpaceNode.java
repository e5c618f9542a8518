// Stand-in for the host framework: an object that lives in a space (a component, a file).
package javax.baja.space;

import javax.baja.naming.BISession;

public interface BISpaceNode
{
  /** The session (host connection) the node's space belongs to. */
  public BISession getSession();
}
