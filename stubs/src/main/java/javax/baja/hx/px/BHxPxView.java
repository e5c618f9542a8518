// Stand-in for the host Hx framework's px view: the Hx page of a component's px view; each binding on its widgets is served by the hx agent the registry has on the binding's type.
package javax.baja.hx.px;

import com.tridium.hx.BHxPxMedia;
import com.tridium.ui.PxCache;

import javax.baja.agent.BAbstractPxView;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.hx.px.binding.BHxPxBinding;
import javax.baja.naming.OrdTarget;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BMouseEvent;

public class BHxPxView
  extends BHxView
{
  /** Each widget as an element (id: its op's path, "px", "px.kid", ...) that posts a press as its "event" field, holding what its bindings' agents write, its text and a field for its value. */
  public void write(HxOp op) throws Exception { walk(page(op), "px", op, true); }

  /** The browser's events: a press posted for a widget goes to its bindings' agents, then each agent processes what was posted for it. */
  public void update(HxOp op) throws Exception { walk(page(op), "px", op, false); }

  /** The bound widgets of the target's px view for the hx media, else of its first px view. */
  static BWidget page(HxOp op) throws Exception
  {
    BAbstractPxView[] views = op.getComponent().getChildren(BAbstractPxView.class);
    BAbstractPxView view = views.length == 0 ? null : views[0];
    for (BAbstractPxView v : views) if (v.getMedia().toString().equals(BHxPxMedia.TYPE.toString())) { view = v; break; }
    return PxCache.get(op, view).widget;
  }

  /** A binding's agent gets the op "name" under the op of its widget's bindings ("px.bindings"). */
  static void walk(BWidget widget, String name, HxOp base, boolean write) throws Exception
  {
    HxOp op = base.make(name, new OrdTarget(base, widget));
    String script = "hx.fireEvent(\"" + op.getPath() + "\",\"mousePressed\");";
    if (write) op.getHtmlWriter().w("<div id='").w(op.getPath()).w("' onmousedown=\"").safe(script).w("\"");
    boolean pressed = !write && "mousePressed".equals(op.getFormValue("event")) && MouseEventCommand.isMouseEnabled(widget);
    HxOp bindings = op.make("bindings", new OrdTarget(op, widget));
    for (BBinding binding : widget.getChildren(BBinding.class))
    {
      BHxPxBinding agent = agentFor(binding);
      if (agent == null) continue;
      HxOp b = bindings.make(binding.getName(), new OrdTarget(bindings, binding));
      if (write) agent.update(0, 0, false, b);
      if (pressed) agent.handle(new BMouseEvent(BMouseEvent.MOUSE_PRESSED, widget, BMouseEvent.BUTTON1_MASK, 0, 0, 1, false), b);
      if (!write && binding.isBound()) agent.process(b);
    }
    if (write) op.getHtmlWriter().w(">\n");
    if (write && widget.get("text") != null) op.getHtmlWriter().safe(widget.get("text").toString()).w("\n");
    // a field for the widget's value, read back by its bindings as "<widget>.value"; typing in it is no press
    if (write && widget.get("value") instanceof javax.baja.sys.BSimple)
      op.getHtmlWriter().w("<input type='text' name='").w(op.scope("value")).w("' value='").safe(widget.get("value").toString()).w("' onmousedown='event.stopPropagation();'/>\n");
    for (BWidget kid : widget.getChildren(BWidget.class)) walk(kid, kid.getName(), op, write);
    if (write) op.getHtmlWriter().w("</div>\n");
  }

  /** The hx agent on the binding's type (its INSTANCE, so its commands keep their ids), or null. */
  static BHxPxBinding agentFor(BBinding binding) throws Exception
  {
    for (TypeInfo agent : Sys.getRegistry().getAgentsOn(binding.getType()))
      if (agent.is(BHxPxBinding.TYPE)) return (BHxPxBinding)agent.getType().getTypeClass().getField("INSTANCE").get(null);
    return null;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxPxView.class);
}
