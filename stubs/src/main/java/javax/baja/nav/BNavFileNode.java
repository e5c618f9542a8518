// Stand-in for the host framework's nav files: one node of a nav file (a <node name ord icon> element): a named link to an ord with its child nodes.
package javax.baja.nav;

import java.util.ArrayList;

import javax.baja.naming.BOrd;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNavFileNode
  extends BObject
  implements BINavNode
{
  public BNavFileNode(BINavNode parent, String name, BOrd ord, BIcon icon)
  {
    this.parent = parent;
    this.name = name;
    this.ord = ord;
    this.icon = icon;
  }

  public BIcon getIcon() { return icon; }

  public String getNavName() { return name; }
  public String getNavDisplayName(Context cx) { return name; }
  public BOrd getNavOrd() { return ord; }
  public BINavNode getNavParent() { return parent; }
  public boolean hasNavChildren() { return !kids.isEmpty(); }
  public BINavNode getNavChild(String navName)
  {
    for (BNavFileNode k : kids) if (k.name.equals(navName)) return k;
    return null;
  }
  public BINavNode[] getNavChildren() { return kids.toArray(new BINavNode[0]); }
  public BIcon getNavIcon() { return icon; }

  public void addNavChild(BNavFileNode kid) { kids.add(kid); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNavFileNode.class);

  private final BINavNode parent;
  private final String name;
  private final BOrd ord;
  private final BIcon icon;
  final ArrayList<BNavFileNode> kids = new ArrayList<>();
}
