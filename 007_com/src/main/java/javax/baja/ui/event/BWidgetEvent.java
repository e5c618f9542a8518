/*
 * Struct base for all widget events, holding an int id and the source widget. Subclasses add their
 * own id constants and payload, and MODIFIED and ACTION_PERFORMED serve as generic ids.
 */
package javax.baja.ui.event;

import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BWidgetEvent extends BStruct
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWidgetEvent.class);

  public static final int MODIFIED = 1;
  public static final int ACTION_PERFORMED = 2;

  /**
   * Both fields are private and have no setters, so the id and source stay fixed after
   * construction.
   */
  public BWidgetEvent(int id, BWidget source)
  {
    this.id = id;
    this.source = source;
  }

  public BWidgetEvent() {}

  public int getId() { return id; }
  public BWidget getWidget() { return source; }

  private int id;
  private BWidget source;

}
