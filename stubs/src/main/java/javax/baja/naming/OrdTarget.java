// Stand-in for the host framework's resolved ord: the object an ord names, the target it was resolved from, and the ord so far.
package javax.baja.naming;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;

public class OrdTarget implements javax.baja.sys.Context
{
  public OrdTarget(OrdTarget base, BObject object)
  {
    this.base = base;
    this.object = object;
    this.ord = base == null ? BOrd.NULL : base.ord;
  }

  public OrdTarget getBaseOrdTarget() { return base; }

  public BOrd getOrd() { return ord; }

  /** The ord less its "view:" queries. */
  public BOrd getOrdWithoutViewQuery()
  {
    if (ord == null) return null;
    OrdQuery[] q = ord.parse();
    java.util.ArrayList<OrdQuery> keep = new java.util.ArrayList<>();
    for (OrdQuery x : q) if (!x.getScheme().equals("view")) keep.add(x);
    return keep.isEmpty() ? BOrd.NULL : BOrd.make(keep.toArray(new OrdQuery[0]), 0, keep.size());
  }

  public BObject get() { return object; }

  /** The slot of the target's component that the ord's last slot name names (an action, topic or property), or null. */
  public javax.baja.sys.Slot getSlotInComponent()
  {
    BComponent c = getComponent();
    String s = ord.toString();
    return c == null ? null : c.getSlot(s.substring(Math.max(s.lastIndexOf('/'), s.lastIndexOf(':')) + 1));
  }

  /** The properties from the target's component down to the target, outermost first. */
  public javax.baja.sys.Property[] getPropertyPathInComponent()
  {
    java.util.ArrayList<javax.baja.sys.Property> list = new java.util.ArrayList<>();
    for (BObject o = object; o instanceof BComplex && !(o instanceof BComponent); o = ((BComplex)o).getParent())
      list.add(0, ((BComplex)o).getPropertyInParent());
    if (list.isEmpty() && getSlotInComponent() != null && getSlotInComponent().isProperty()) list.add(getSlotInComponent().asProperty());
    return list.toArray(new javax.baja.sys.Property[0]);
  }

  /** The object when it is a component, else the component it sits in (if any). */
  public BComponent getComponent()
  {
    if (object instanceof BComponent) return (BComponent)object;
    if (object instanceof BComplex) return ((BComplex)object).getParentComponent();
    return null;
  }

  /** The space the object sits in: a file's file space, a component's component space. */
  public javax.baja.space.BSpace getSpace()
  {
    if (object instanceof javax.baja.file.BIFile) return ((javax.baja.file.BIFile)object).getFileSpace();
    if (object instanceof javax.baja.space.BSpace) return (javax.baja.space.BSpace)object;
    BComponent c = getComponent();
    return c == null ? null : c.getComponentSpace();
  }

  /** No user is signed in to this VM, so every target may be read. */
  public boolean canRead() { return true; }

  /** The component whose permissions guard the target: the target's component. */
  public javax.baja.sys.BComponent getSecurityTarget() { return getComponent(); }

  public javax.baja.sys.BFacets getFacets() { return javax.baja.sys.BFacets.NULL; }
  public BObject getFacet(String name) { return null; }
  public javax.baja.user.BUser getUser() { return null; }
  public String getLanguage() { return javax.baja.sys.Sys.getLanguage(); }

  public String toString() { return ord + " -> " + object; }

  private final OrdTarget base;
  private final BObject object;
  BOrd ord;
}
