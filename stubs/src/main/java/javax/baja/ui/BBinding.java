// Stand-in for the host widget toolkit: binds its parent widget to the object its ord resolves to; the binder hands it the resolved target.
package javax.baja.ui;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

public class BBinding
  extends BComponent
{
  public static final Property ord = newProperty(0, BOrd.NULL, null);

  public static final Topic targetChanged = newTopic(0, null);

  public BOrd getOrd() { return (BOrd)get(ord); }
  public void setOrd(BOrd v) { set(ord, v, null); }

  public void fireTargetChanged(BValue event) { fire(targetChanged, event, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBinding.class);

  /**
   * The widget this binding belongs to.
   */
  public BWidget getWidget()
  {
    BComplex p = getParent();
    return p instanceof BWidget ? (BWidget)p : null;
  }

  public OrdTarget getTarget() { return target; }

  public boolean isBound() { return target != null; }

  /**
   * Called after the target was resolved again; subclasses push the target into their widget.
   */
  public void targetChanged() {}

  /**
   * Write the widget's value back to the target; a plain binding writes nothing.
   */
  public void save(Context cx) throws Exception {}

  /**
   * 303: the binder hands over the resolved target.
   */
  public Object fw(int id, Object a, Object b, Object c, Object d)
  {
    if (id == 303) { target = (OrdTarget)a; return null; }
    return super.fw(id, a, b, c, d);
  }

  private OrdTarget target;
}
