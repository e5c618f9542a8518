// Stand-in for the host widget toolkit: a tree of expandable nodes from a TreeModel, one node per row, painted by a TreeNodeRenderer with the tree theme's expanders.
package javax.baja.ui.tree;

import com.tridium.ui.theme.Theme;
import com.tridium.ui.theme.TreeTheme;

import java.util.ArrayList;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BScrollPane;

public class BTree
  extends BWidget
{
  public static final Topic treeModified = newTopic(0, null);
  public static final Topic selectionModified = newTopic(0, null);

  public void fireTreeModified(BWidgetEvent e) { fire(treeModified, e, null); }
  public void fireSelectionModified(BWidgetEvent e) { fire(selectionModified, e, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTree.class);

  public BTree() { this(new TreeModel.DefaultTreeModel()); }

  public BTree(TreeModel model)
  {
    setFocusTraversable(true);
    setModel(model);
    setController(new TreeController());
    setSelection(new TreeSelection());
    setNodeRenderer(new TreeNodeRenderer());
  }

  public String getStyleSelector() { return "tree"; }

  /**
   * The model, controller, selection and renderer of a tree know it.
   */
  public static class TreeSupport
  {
    public BTree getTree() { return tree; }
    public void setTree(BTree tree) { this.tree = tree; }
    public TreeSelection getSelection() { return tree.getSelection(); }
    private BTree tree;
  }

  public TreeModel getModel() { return model; }
  public void setModel(TreeModel m) { model = m; m.setTree(this); relayout(); }
  public TreeController getController() { return controller; }
  public void setController(TreeController c) { controller = c; c.setTree(this); }
  public TreeSelection getSelection() { return selection; }
  public void setSelection(TreeSelection s) { selection = s; s.setTree(this); }
  public TreeNodeRenderer getNodeRenderer() { return renderer; }
  public void setNodeRenderer(TreeNodeRenderer r) { renderer = r; r.setTree(this); }

////////////////////////////////////////////////////////////////
// Rows
////////////////////////////////////////////////////////////////

  /**
   * A shown node and its place.
   */
  public static class Row
  {
    Row(TreeNode node, int depth, double y) { this.node = node; this.depth = depth; this.y = y; }
    public final TreeNode node;
    public final int depth;
    public final double y;
  }

  /**
   * The roots and the children of expanded nodes, top down.
   */
  public Row[] getRows()
  {
    ArrayList list = new ArrayList();
    for (int i=0; i<model.getRootCount(); ++i) addRows(list, model.getRoot(i), 0);
    return (Row[])list.toArray(new Row[list.size()]);
  }

  private void addRows(ArrayList list, TreeNode n, int depth)
  {
    list.add(new Row(n, depth, getTheme().getInsets(this).top() + list.size() * renderer.getHeight()));
    if (n.isExpanded())
      for (int i=0; i<n.getChildCount(); ++i) addRows(list, n.getChild(i), depth + 1);
  }

  TreeTheme getTheme() { return Theme.tree(); }

  double indent(int depth) { return getTheme().getInsets(this).left() + depth * (getTheme().getExpanderWidth() + 8); }

  public Row rowAt(double y)
  {
    Row[] rows = getRows();
    for (int i=0; i<rows.length; ++i) if (y >= rows[i].y && y < rows[i].y + renderer.getHeight()) return rows[i];
    return null;
  }

  boolean inExpander(Row row, double x, double y)
  {
    double ex = indent(row.depth);
    return row.node.hasChildren() && x >= ex && x < ex + getTheme().getExpanderWidth() + 4;
  }

  void moveSelection(int by)
  {
    Row[] rows = getRows();
    for (int i=0; i<rows.length; ++i)
      if (rows[i].node == selection.getNode() && i + by >= 0 && i + by < rows.length)
      {
        selection.select(rows[i + by].node);
        scrollNodeToVisible(rows[i + by].node);
        return;
      }
  }

  /** Scroll the path's last node into view (its ancestors, the path above it, expanded). */
  public void scrollPathToVisible(TreeNode[] path)
  {
    if (path.length > 0) scrollNodeToVisible(path[path.length - 1]);
  }

  /**
   * Expand the node's ancestors and scroll its row into view.
   */
  public void scrollNodeToVisible(TreeNode node)
  {
    for (TreeNode p = node.getParent(); p != null; p = p.getParent()) p.setExpanded(true);
    Row[] rows = getRows();
    for (int i=0; i<rows.length; ++i)
      if (rows[i].node == node && getParent() instanceof BScrollPane)
      {
        BScrollPane sp = (BScrollPane)getParent();
        sp.doLayout(sp.getChildWidgets()); // the scroll range as the rows now stand
        sp.scrollToVisible(0, rows[i].y, 1, renderer.getHeight());
      }
  }

////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////

  public void mousePressed(BMouseEvent e) { controller.mousePressed(e); }
  public void mouseReleased(BMouseEvent e) { controller.mouseReleased(e); }
  public void keyPressed(BKeyEvent e) { controller.keyPressed(e); }
  public void focusGained(BFocusEvent e) { repaint(); }
  public void focusLost(BFocusEvent e) { repaint(); }

////////////////////////////////////////////////////////////////
// Layout and paint
////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {
    Row[] rows = getRows();
    double w = 0;
    for (int i=0; i<rows.length; ++i)
      w = Math.max(w, indent(rows[i].depth) + getTheme().getExpanderWidth() + 8 + renderer.getWidth(rows[i].node));
    BInsets in = getTheme().getInsets(this);
    setPreferredSize(w + in.right(), rows.length * renderer.getHeight() + in.top() + in.bottom());
  }

  public void paint(Graphics g)
  {
    TreeTheme t = getTheme();
    g.setBrush(t.getBackground(this));
    g.fillRect(0, 0, getWidth(), getHeight());
    Row[] rows = getRows();
    double h = renderer.getHeight();
    for (int i=0; i<rows.length; ++i)
    {
      Row r = rows[i];
      double x = indent(r.depth);
      if (r.node.hasChildren())
        t.paintExpander(g, this, x, r.y + Math.floor((h - t.getExpanderHeight()) / 2), true, r.node.isExpanded());
      renderer.paintNode(g, r.node, x + t.getExpanderWidth() + 8, r.y);
    }
  }

  private TreeModel model;
  private TreeController controller;
  private TreeSelection selection;
  private TreeNodeRenderer renderer;
}
