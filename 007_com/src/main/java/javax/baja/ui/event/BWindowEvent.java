/*
 * Widget event for window life-cycle changes, such as move, resize, open, close and (de)iconify.
 * The source widget is the window, which getWindow gives back already typed.
 */
package javax.baja.ui.event;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWindow;

public class BWindowEvent extends BWidgetEvent
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWindowEvent.class);

  /**
   * Passes id 0 and a null source, so getWindow returns null for an event built this way.
   */
  public BWindowEvent() { super(0, null); }

  public static final int WINDOW_MOVED = 100;
  public static final int WINDOW_RESIZED = 101;
  public static final int WINDOW_ACTIVATED = 205;
  public static final int WINDOW_CLOSED = 202;
  public static final int WINDOW_CLOSING = 201;
  public static final int WINDOW_DEACTIVATED = 206;
  public static final int WINDOW_DEICONIFIED = 204;
  public static final int WINDOW_OPENED = 200;
  public static final int WINDOW_ICONIFIED = 203;

  public BWindowEvent(int id, BWindow window) { super(id, window); }

  /**
   * The cast holds for events made with the BWindow constructor, because that window is stored as
   * the source.
   */
  public BWindow getWindow() { return (BWindow)getWidget(); }

}
