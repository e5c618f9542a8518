// Stand-in for the host widget toolkit: handles a BTree's mouse and keys: expanding nodes and selecting them.
package javax.baja.ui.tree;

import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;

public class TreeController
  extends BTree.TreeSupport
{
  /**
   * A press on an expander flips the node; elsewhere it selects the node,
   * and a double click runs its select action.
   */
  public void mousePressed(BMouseEvent e)
  {
    BTree tree = getTree();
    tree.requestFocus();
    BTree.Row row = tree.rowAt(e.getY());
    if (row == null) return;
    if (tree.inExpander(row, e.getX(), e.getY())) { row.node.setExpanded(!row.node.isExpanded()); return; }
    mouseSelection(row.node, e);
    if (e.isPopupTrigger()) { popup(e, row.node); return; }
    if (e.getClickCount() == 2) { nodeDoubleClicked(e, row.node); doSelectAction(row.node, e.getX(), e.getY()); }
  }

  /** Called on a double click on a node, before its select action. */
  protected void nodeDoubleClicked(BMouseEvent e, TreeNode node) {}

  public javax.baja.ui.BWidgetShell getShell() { return getTree().getShell(); }

  /** A popup trigger over a node opens the menu makePopup gives, if any. */
  public void mouseReleased(BMouseEvent e)
  {
    BTree.Row row = getTree().rowAt(e.getY());
    if (row != null && e.isPopupTrigger()) popup(e, row.node);
  }

  public void popup(BMouseEvent e, TreeNode node)
  {
    javax.baja.ui.BMenu menu = makePopup(new TreeSubject(getTree(), new TreeNode[] { node }));
    if (menu != null) menu.open(e);
  }

  protected javax.baja.ui.BMenu makePopup(TreeSubject subject) { return null; }

  protected void mouseSelection(TreeNode target, BMouseEvent e)
  {
    getTree().getSelection().select(target);
    setFocus(target);
  }

  /** Make the node the focused (selected) one. */
  public void setFocus(TreeNode n)
  {
    if (n != null && getSelection().getNode() != n) getSelection().select(n);
    getTree().repaint();
  }

  protected void doSelectAction(TreeNode target, double x, double y)
  {
    if (target.hasChildren()) target.setExpanded(!target.isExpanded());
  }

  public void keyPressed(BKeyEvent e)
  {
    BTree tree = getTree();
    TreeNode n = tree.getSelection().getNode();
    if (n == null) return;
    switch (e.getKeyCode())
    {
      case BKeyEvent.VK_RIGHT: e.consume(); n.setExpanded(true); break;
      case BKeyEvent.VK_LEFT:  e.consume(); n.setExpanded(false); break;
      case BKeyEvent.VK_ENTER: e.consume(); doSelectAction(n, 0, 0); break;
      case BKeyEvent.VK_UP:    e.consume(); tree.moveSelection(-1); break;
      case BKeyEvent.VK_DOWN:  e.consume(); tree.moveSelection(1); break;
    }
  }
}
