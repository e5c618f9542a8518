// Stand-in for the host widget toolkit: the nodes of a tree a command or popup works on.
package javax.baja.ui.tree;

public class TreeSubject
{
  public TreeSubject(BTree tree, TreeNode[] nodes) { this.tree = tree; this.nodes = nodes; }

  public BTree getTree() { return tree; }
  public int size() { return nodes.length; }
  public TreeNode[] getNodes() { return nodes.clone(); }
  public TreeNode getNode(int i) { return nodes[i]; }
  public TreeNode getActiveNode() { return nodes.length == 0 ? null : nodes[0]; }

  private final BTree tree;
  private final TreeNode[] nodes;
}
