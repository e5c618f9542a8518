// Stand-in for the host workbench's nav tree: the selected nodes of a nav tree and the node acted on.
package javax.baja.workbench.nav.tree;

import javax.baja.ui.Subject;

public class NavTreeSubject
  extends Subject
{
  public NavTreeSubject(NavTreeNode[] nodes, NavTreeNode active)
  {
    super(nodes, active);
  }

  public NavTreeNode getActiveNode() { return (NavTreeNode)getActive(); }
}
