// Stand-in for the host Hx px framework's mouse event command: whether a widget of a page takes the mouse.
package javax.baja.hx.px;

import javax.baja.hx.Command;
import javax.baja.sys.BObject;
import javax.baja.ui.BWidget;

public class MouseEventCommand extends Command
{
  public MouseEventCommand(BObject owner) { super(owner); }

  /** An enabled widget takes the mouse. */
  public static boolean isMouseEnabled(BWidget widget) { return widget != null && widget.isEnabled(); }
}
