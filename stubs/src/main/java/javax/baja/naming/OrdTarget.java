// Stand-in for the host framework's resolved ord: the object an ord names, the target it was resolved from, and the ord so far.
package javax.baja.naming;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;

public class OrdTarget
{
  public OrdTarget(OrdTarget base, BObject object)
  {
    this.base = base;
    this.object = object;
    this.ord = base == null ? BOrd.NULL : base.ord;
  }

  public OrdTarget getBaseOrdTarget() { return base; }

  public BOrd getOrd() { return ord; }

  public BObject get() { return object; }

  /** The object when it is a component, else the component it sits in (if any). */
  public BComponent getComponent()
  {
    if (object instanceof BComponent) return (BComponent)object;
    if (object instanceof BComplex) return ((BComplex)object).getParentComponent();
    return null;
  }

  private final OrdTarget base;
  private final BObject object;
  BOrd ord;
}
