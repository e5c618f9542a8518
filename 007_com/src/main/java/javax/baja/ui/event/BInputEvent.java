/*
 * Abstract base for input events: it holds a modifier bit set, a timestamp and a consumed flag,
 * all read by subclasses and listeners. The is...Down tests mask the stored modifiers with the
 * constants below, and modifiersToString builds readable text from those tests. Consuming an event
 * only sets the flag, which listeners check through isConsumed.
 */
package javax.baja.ui.event;

import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public abstract class BInputEvent extends BWidgetEvent
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInputEvent.class);

  public static final int ALT_MASK            = 1 << 3;
  public static final int ALT_GRAPH_MASK      = 1 << 5;
  public static final int BUTTON1_MASK       = 1 << 4;
  public static final int BUTTON2_MASK       = 1 << 3;
  public static final int BUTTON3_MASK       = 1 << 2;
  public static final int CTRL_MASK     = 1 << 1;
  public static final int META_MASK           = 1 << 2;
  public static final int SHIFT_MASK          = 1;

  /**
   * Stamps the event with the current Clock.millis() time, for events raised as they happen.
   */
  public BInputEvent(int id, BWidget source, int modifiers)
  {
    super(id, source);
    this.modifiers = modifiers;
    this.when = Clock.millis();
  }

  /**
   * Takes a caller-supplied time so that an event can keep the time at which its input arrived.
   */
  public BInputEvent(int id, BWidget source, long when, int modifiers)
  {
    super(id, source);
    this.modifiers = modifiers;
    this.when = when;
  }

  public BInputEvent() {}

  public int getModifiers() { return modifiers; }
  public long getWhen() { return when; }

  public boolean isAltDown() { return (modifiers & ALT_MASK) != 0; }
  public boolean isAltGraphDown() { return (modifiers & ALT_GRAPH_MASK) != 0; }
  public boolean isControlDown() { return (modifiers & CTRL_MASK) != 0; }
  public boolean isMetaDown() { return (modifiers & META_MASK) != 0; }
  public boolean isShiftDown() { return (modifiers & SHIFT_MASK) != 0; }

  /**
   * Adds one word per test that passes, in a fixed Alt, AltGraph, Ctrl, Meta, Shift order, and
   * trims the trailing space; for example, modifiers 3 (CTRL_MASK | SHIFT_MASK) gives "Ctrl
   * Shift", and 0 gives an empty string.
   */
  public String modifiersToString()
  {
    String s = "";
    if (isAltDown()) s += "Alt ";
    if (isAltGraphDown()) s += "AltGraph ";
    if (isControlDown()) s += "Ctrl ";
    if (isMetaDown()) s += "Meta ";
    if (isShiftDown()) s += "Shift ";
    return s.trim();
  }

  public boolean isConsumed() { return consumed; }

  /**
   * Once set, the flag stays set, because the class has no way to clear it.
   */
  public void consume() { consumed = true; }

  private int modifiers;
  private boolean consumed;
  private long when;

}
