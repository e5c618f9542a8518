/*
 * Widget event that reports a focus gain or loss, told apart by FOCUS_GAINED or FOCUS_LOST, with a
 * temporary flag that only the three-argument constructor sets.
 */
package javax.baja.ui.event;

import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BFocusEvent extends BWidgetEvent
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFocusEvent.class);

  public static final int FOCUS_GAINED = 1004;
  public static final int FOCUS_LOST  = 1005;

  /**
   * The id should be FOCUS_GAINED or FOCUS_LOST so that toString can name it; the no-argument
   * constructor leaves temporary false.
   */
  public BFocusEvent(int id, BWidget source, boolean temporary)
  {
    super(id, source);
    this.temporary = temporary;
  }

  public BFocusEvent() {}

  public boolean isTemporary() { return temporary; }

  /**
   * Maps the id to a label, with "?" for any other id, then appends the source widget's type.
   */
  public String toString(Context cx)
  {                                          
    String id = "?";
    switch(getId())
    {
      case FOCUS_GAINED: id = "FocusGained"; break;
      case FOCUS_LOST: id = "FocusLost"; break;
    }                      
    return id + " src=" + getWidget().getType();
  }

  private boolean temporary;

}
