// Stand-in for the host widget toolkit: a mouse wheel event with the wheel's scroll type, amount and rotation.
package javax.baja.ui.event;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BMouseWheelEvent
  extends BMouseEvent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMouseWheelEvent.class);

  public BMouseWheelEvent(int id, BWidget source, long when, int modifiers, double x, double y,
                          int clickCount, boolean popupTrigger,
                          int scrollType, int scrollAmount, int wheelRotation)
  {
    super(id, source, when, modifiers, x, y, clickCount, popupTrigger);
    this.scrollType = scrollType;
    this.scrollAmount = scrollAmount;
    this.wheelRotation = wheelRotation;
  }

  public BMouseWheelEvent() {}

  public int getScrollType() { return scrollType; }
  public int getScrollAmount() { return scrollAmount; }
  public int getWheelRotation() { return wheelRotation; }

  private int scrollType, scrollAmount, wheelRotation;
}
