// Stand-in for the host framework's navigation tree: a component whose nav children are its child nav nodes.
package javax.baja.nav;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNavContainer
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNavContainer.class);

  public BNavContainer() {}

  /** A container of the nav name, shown as the lexicon text. */
  public BNavContainer(String navName, javax.baja.util.LexiconText displayName)
  {
    this.navName = navName;
    this.displayName = displayName;
  }

  public String getNavName() { return navName != null ? navName : super.getNavName(); }
  public String getNavDisplayName(javax.baja.sys.Context cx) { return displayName != null ? displayName.getText(cx) : super.getNavDisplayName(cx); }

  /** Add a nav child that is not a component child. */
  public void addNavChild(BINavNode child) { synchronized (navKids) { navKids.add(child); } }

  public BINavNode[] getNavChildren()
  {
    java.util.ArrayList<BINavNode> list = new java.util.ArrayList<>(java.util.Arrays.asList(super.getNavChildren()));
    synchronized (navKids) { list.addAll(navKids); }
    return list.toArray(new BINavNode[0]);
  }

  public BINavNode getNavChild(String name)
  {
    for (BINavNode n : getNavChildren()) if (name.equals(n.getNavName())) return n;
    return null;
  }

  private String navName;
  private javax.baja.util.LexiconText displayName;
  private final java.util.ArrayList<BINavNode> navKids = new java.util.ArrayList<>();
}
