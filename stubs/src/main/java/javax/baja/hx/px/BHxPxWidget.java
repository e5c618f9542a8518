// Stand-in for the host Hx px framework's widget agent: stores the posted fields of a page's widget into the widget.
package javax.baja.hx.px;

import javax.baja.agent.BIAgent;
import javax.baja.hx.HxOp;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BHxPxWidget extends BObject implements BIAgent
{
  /** The agent registered on the widget's type, else this plain one. */
  public static BHxPxWidget makeFor(BWidget widget)
  {
    for (TypeInfo agent : Sys.getRegistry().getAgentsOn(widget.getType()))
      if (agent.is(TYPE)) return (BHxPxWidget)agent.getInstance();
    return new BHxPxWidget();
  }

  /** Each simple property of the op's widget that has a posted field (op.scope(name)) takes its value. */
  public void save(HxOp op) throws Exception
  {
    BWidget widget = (BWidget)op.get();
    for (Property p : widget.getPropertiesArray())
    {
      String posted = op.getFormValue(p.getName());
      BValue v = widget.get(p);
      if (posted != null && v instanceof BSimple) widget.set(p, (BValue)((BSimple)v).decodeFromString(posted), op);
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxPxWidget.class);
}
