// Stand-in for the host framework's navigation tree: the root container of the nav tree.
package javax.baja.nav;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNavRoot
  extends BNavContainer
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNavRoot.class);

  /** The nav tree of this VM. */
  public static final BNavRoot INSTANCE = new BNavRoot();

  static { INSTANCE.add("local", javax.baja.naming.BLocalHost.INSTANCE); }

  public javax.baja.naming.BOrd getNavOrd() { return BRootScheme.ORD; }
  public String getNavName() { return "root"; }
  public String getNavDisplayName(javax.baja.sys.Context cx) { return "My Network"; }

  /** Tells the nav tree's listeners of a change. */
  public void fireNavEvent(NavEvent event)
  {
    NavListener[] l;
    synchronized (listeners) { l = listeners.toArray(new NavListener[0]); }
    // one listener's failure neither stops the others nor the change that fired the event
    for (NavListener x : l)
      try { x.navEvent(event); }
      catch (RuntimeException e) { javax.baja.log.Log.getLog("nav").error("nav listener failed", e); }
  }

  public void addNavListener(NavListener l) { synchronized (listeners) { if (!listeners.contains(l)) listeners.add(l); } }
  public void removeNavListener(NavListener l) { synchronized (listeners) { listeners.remove(l); } }

  private final java.util.ArrayList<NavListener> listeners = new java.util.ArrayList<>();
}
