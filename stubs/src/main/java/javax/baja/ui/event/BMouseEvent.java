// Stand-in for the host widget toolkit: a mouse event at a point in the target widget's coordinates.
package javax.baja.ui.event;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BMouseEvent
  extends BInputEvent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMouseEvent.class);

  public static final int MOUSE_PRESSED  = 501;
  public static final int MOUSE_RELEASED = 502;
  public static final int MOUSE_MOVED    = 503;
  public static final int MOUSE_ENTERED  = 504;
  public static final int MOUSE_EXITED   = 505;
  public static final int MOUSE_DRAGGED  = 506;
  public static final int MOUSE_WHEEL    = 507;
  public static final int MOUSE_PULSED   = 510;
  public static final int MOUSE_DRAG_STARTED = 511;
  public static final int MOUSE_HOVER    = 512;

  public BMouseEvent(int id, BWidget source, long when, int modifiers, double x, double y, int clickCount, boolean popupTrigger)
  {
    super(id, source, when, modifiers);
    this.x = x;
    this.y = y;
    this.clickCount = clickCount;
    this.popupTrigger = popupTrigger;
  }

  public BMouseEvent(int id, BWidget source, int modifiers, double x, double y, int clickCount, boolean popupTrigger)
  {
    super(id, source, modifiers);
    this.x = x;
    this.y = y;
    this.clickCount = clickCount;
    this.popupTrigger = popupTrigger;
  }

  public BMouseEvent() {}

  public double getX() { return x; }
  public double getY() { return y; }
  public int getClickCount() { return clickCount; }
  public boolean isPopupTrigger() { return popupTrigger; }

  public boolean isButton1Down() { return (getModifiers() & BUTTON1_MASK) != 0; }
  public boolean isButton2Down() { return (getModifiers() & BUTTON2_MASK) != 0; }
  public boolean isButton3Down() { return (getModifiers() & BUTTON3_MASK) != 0; }

  /**
   * Move the point by the offset, e.g. into a child's coordinates.
   */
  public void translate(double dx, double dy) { x += dx; y += dy; }

  public String toString()
  {
    return "BMouseEvent[" + getId() + " " + x + "," + y + " clicks=" + clickCount + " " + modifiersToString() + "]";
  }

  private double x, y;
  private int clickCount;
  private boolean popupTrigger;
}
