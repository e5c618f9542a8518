// Stand-in for the host workbench's nav tree: the controller of a nav tree: a double click hyperlinks the shell to the node, a right click opens the node's menu.
package javax.baja.workbench.nav.tree;

import javax.baja.sys.BObject;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.tree.BTree;
import javax.baja.ui.tree.TreeController;
import javax.baja.ui.tree.TreeNode;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.nav.menu.BNavMenuAgent;

public class NavTreeController
  extends TreeController
{
  public void mousePressed(BMouseEvent e)
  {
    if (!e.isPopupTrigger() && !e.isButton3Down()) { super.mousePressed(e); return; }
    BTree tree = getTree();
    BTree.Row row = tree.rowAt(e.getY());
    if (row != null) tree.getSelection().select(row.node);
    NavTreeNode node = row == null ? null : (NavTreeNode)row.node;
    BMenu menu = makePopup(new NavTreeSubject(node == null ? new NavTreeNode[0] : new NavTreeNode[] { node }, node));
    if (menu != null) menu.open(tree, e.getX(), e.getY());
  }

  /** The popup: the menu agent's menu of the active node. */
  protected BMenu makePopup(NavTreeSubject subject)
  {
    NavTreeNode node = subject.getActiveNode();
    if (node == null) return null;
    return BNavMenuAgent.makeFor((BObject)node.getNavNode()).makeMenu(getTree(), (BObject)node.getNavNode());
  }

  /** A double click shows the node in the shell. */
  protected void doSelectAction(TreeNode target, double x, double y)
  {
    BWidgetShell shell = getTree().getShell();
    if (shell instanceof BWbShell && target instanceof NavTreeNode)
      ((BWbShell)shell).hyperlink(new HyperlinkInfo(((NavTreeNode)target).getNavOrd()));
    else super.doSelectAction(target, x, y);
  }
}
