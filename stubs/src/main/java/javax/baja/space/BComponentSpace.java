// Stand-in for the host framework's component space: a space holding one tree of components under its root component.
package javax.baja.space;

import javax.baja.nav.BINavNode;
import javax.baja.naming.BOrd;
import javax.baja.sync.Transaction;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BComponentSpace
  extends BSpace
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComponentSpace.class);

  public BComponentSpace(String name, String[] modules, BOrd ordInHost)
  {
    super(name, ordInHost);
  }

  public BComponent getRootComponent() { return root; }
  public void setRootComponent(BComponent root) { this.root = root; synchronized (roots) { roots.put(root, this); } }

  /** The space whose root component this is, or null. */
  public static BComponentSpace spaceOf(javax.baja.sys.BComplex root) { synchronized (roots) { return roots.get(root); } }

  private static final java.util.WeakHashMap<javax.baja.sys.BComplex, BComponentSpace> roots = new java.util.WeakHashMap<>();

  public BINavNode[] getNavChildren() { return root == null ? new BINavNode[0] : root.getChildren(BINavNode.class); }

  /**
   * A local space is always in step with its components.
   */
  public void sync() {}

  /** Hooks the workbench's transfer code calls: 111 a unique child name (a, b = the name and a
   * CompToComp.TargetNameContainer), 112 the delete op of a mark (a). */
  public Object fw(int x, Object a, Object b, Object c, Object d)
  {
    if (x == 111) return com.tridium.sys.transfer.CompToComp.getUniqueName((com.tridium.sys.transfer.CompToComp.TargetNameContainer)b, (String)a);
    if (x == 112) return com.tridium.sys.transfer.DeleteOp.make((Mark)a, null);
    return super.fw(x, a, b, c, d);
  }

  /**
   * Changes are made at once, so a transaction only gathers them.
   */
  public Transaction newTransaction(Context cx) { return new Transaction(cx); }

  /**
   * Adds a mix-in of the type (named by the type) to each component of the space that does not
   * hold one yet and whose type it is registered as an agent on.
   */
  public void enableMixIn(Type mixIn)
  {
    synchronized (mixIns) { mixIns.add(mixIn); }
    if (root != null) enableMixIn(root, mixIn);
  }

  /** Gives a component just added to the space (and its tree) the mix-ins enabled on its type. */
  public void mixInsAdded(BComponent c)
  {
    Type[] types;
    synchronized (mixIns) { types = mixIns.toArray(new Type[mixIns.size()]); }
    for (Type t : types) enableMixIn(c, t);
  }

  private final java.util.Set<Type> mixIns = new java.util.LinkedHashSet<>();

  private static void enableMixIn(BComponent c, Type mixIn)
  {
    for (BComponent kid : c.getChildComponents()) enableMixIn(kid, mixIn);
    if (c.getMixIn(mixIn) != null) return;
    for (javax.baja.registry.TypeInfo agent : Sys.getRegistry().getAgentsOn(c.getType()))
      if (agent.toString().equals(mixIn.toString())) { c.add(mixIn.getTypeName(), (javax.baja.sys.BValue)mixIn.newInstance()); return; }
  }

  /**
   * The mix-ins already added stay with their components.
   */
  public void disableMixIn(Type mixIn) {}

  private BComponent root;
}
