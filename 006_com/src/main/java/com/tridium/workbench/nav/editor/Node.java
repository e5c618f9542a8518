/*
 * Tree table node for the nav file editor that holds a display name, an ord and an icon, with its
 * children in the kids list; column 0 shows the name and every other column shows the ord as a
 * string.
 */
package com.tridium.workbench.nav.editor;

import java.util.ArrayList;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.ui.treetable.TreeTableModel;
import javax.baja.ui.treetable.TreeTableNode;

class Node
  extends TreeTableNode
{
  /**
   * Root form, attached directly to the model.
   */
  public Node(TreeTableModel model, String name, BOrd ord, BImage icon)
  {
    super(model);
    this.name = name;
    this.ord = ord;
    this.icon = icon;
  }

  /**
   * Child form. The constructor does not add the node to the parent's kids, so the caller must.
   */
  public Node(TreeTableNode node, String name, BOrd ord, BImage icon)
  {
    super(node);
    this.name = name;
    this.ord = ord;
    this.icon = icon;
  }

  /**
   * The subject is the ord, not the node.
   */
  public Object getSubject()
  {
    return ord;
  }

  public Object getValueAt(int col)
  {
    return col == 0 ? name : ord.toString();
  }

  public BImage getIcon() { return icon; }

  public int getChildCount() { return kids.size(); }

  public TreeTableNode getChild(int index) { return (Node)kids.get(index); }

  String name;
  BOrd ord;
  BImage icon;

  ArrayList kids = new ArrayList();
}
