// Stand-in for the host widget toolkit: a scroll pane around a tree.
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.tree.BTree;

public class BTreePane
  extends BScrollPane
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTreePane.class);

  public BTreePane() {}
  public BTreePane(BTree tree) { super(tree); }

  public BTree getTree() { return (BTree)getContent(); }
}
