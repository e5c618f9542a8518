// Stand-in for the host framework's local host: this machine, the base the local ords resolve from.
package javax.baja.naming;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLocalHost extends BHost implements BISession
{
  public static final BLocalHost INSTANCE = new BLocalHost();

  private BLocalHost() {}

  public BOrd getNavOrd() { return BOrd.make("local:"); }

  /** Its name in the nav root, whether or not the nav root is loaded yet. */
  public String getNavName() { return "local"; }

  /** This VM's own host goes by "localhost". */
  public String getHostname() { return "localhost"; }

  /** The spaces of this VM: the file system, the modules and the running station. */
  public javax.baja.nav.BINavNode[] getNavChildren()
  {
    java.util.ArrayList<javax.baja.nav.BINavNode> list = new java.util.ArrayList<>();
    list.add(javax.baja.file.BFileSystem.INSTANCE);
    list.add(javax.baja.sys.BModuleSpace.INSTANCE);
    if (javax.baja.sys.Sys.getStation() != null) list.add(javax.baja.sys.Sys.getStation());
    synchronized (navKids) { list.addAll(navKids); }
    return list.toArray(new javax.baja.nav.BINavNode[0]);
  }

  /** Add a nav child (such as the tools container). */
  public void addNavChild(javax.baja.nav.BINavNode child) { synchronized (navKids) { navKids.add(child); } }

  public javax.baja.nav.BINavNode getNavChild(String name)
  {
    for (javax.baja.nav.BINavNode n : getNavChildren()) if (name.equals(n.getNavName())) return n;
    return null;
  }

  private final java.util.ArrayList<javax.baja.nav.BINavNode> navKids = new java.util.ArrayList<>();

  public boolean hasNavChildren() { return true; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocalHost.class);
}
