// Stand-in for the host Hx px framework's binding agent: the commands it registers fire when the browser posts their id as the op's "event" field.
package javax.baja.hx.px.binding;

import java.util.ArrayList;

import javax.baja.hx.Command;
import javax.baja.hx.HxOp;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BHxPxBinding extends BObject
{
  protected void registerEvent(Command command) { events.add(command); }

  /** Writes the binding's part of its widget's element on the page (op's base's base is the widget's op); nothing by default. */
  public void update(int col, int row, boolean selected, HxOp op) throws Exception {}

  /** Handles an input event the browser posted on the binding's widget; nothing by default. */
  public void handle(javax.baja.ui.event.BInputEvent event, HxOp op) throws Exception {}

  /** Handles the registered command whose id was posted for the op; false when none was. */
  public boolean process(HxOp op) throws Exception
  {
    String id = op.getFormValue("event");
    for (Command c : events)
      if (c.getId().equals(id)) { c.handle(op); return true; }
    return false;
  }

  public static final Type TYPE = Sys.loadType(BHxPxBinding.class);

  private final ArrayList<Command> events = new ArrayList<>();
}
