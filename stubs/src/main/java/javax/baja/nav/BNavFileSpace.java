// Stand-in for the host framework's nav files: the tree of a nav file (<nav><node name ord icon>...</node></nav>).
package javax.baja.nav;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.space.BSpace;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public class BNavFileSpace
  extends BSpace
{
  /** The space of the nav file. */
  public BNavFileSpace(BIFile file) throws Exception
  {
    super(file.getFileName(), file.getAbsoluteOrd());
    root = new BNavFileNode(null, file.getFileName(), file.getAbsoluteOrd(), BIcon.std("navigation.png"));
    XElem nav = XParser.make(file.getInputStream()).parse();
    load(root, nav);
  }

  private static void load(BNavFileNode parent, XElem x)
  {
    for (XElem n : x.elems("node"))
    {
      String icon = n.get("icon", null);
      BNavFileNode node = new BNavFileNode(parent, n.get("name", ""), BOrd.make(n.get("ord", "null")), icon == null ? BIcon.std("navigation.png") : BIcon.make(icon));
      parent.addNavChild(node);
      load(node, n);
    }
  }

  public BINavNode[] getNavChildren() { return root.getNavChildren(); }

  /** The node of the file itself, above its top nodes. */
  public BNavFileNode getRootNode() { return root; }

  /** The node of the ord, or null when the nav file has none. */
  public BNavFileNode lookup(BOrd ord) { return find(root, String.valueOf(ord)); }

  private static BNavFileNode find(BNavFileNode n, String ord)
  {
    if (String.valueOf(n.getNavOrd()).equals(ord)) return n;
    for (BNavFileNode k : n.kids)
    {
      BNavFileNode f = find(k, ord);
      if (f != null) return f;
    }
    return null;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNavFileSpace.class);

  private final BNavFileNode root;
}
