/*
 * Widget event that carries the new numeric value of a slider, with VALUE_CHANGED as its id.
 */
package javax.baja.ui.event;

import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BSliderEvent extends BWidgetEvent
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSliderEvent.class);

  public static final int VALUE_CHANGED = 602;

  public BSliderEvent(int id, BWidget source, double value)
  {
    super(id, source);
    this.value = value;
  }

  public BSliderEvent() {}

  public double getValue() { return value; }

  /**
   * Always names VALUE_CHANGED and appends the value, so 0.5 gives "BSliderEvent[VALUE_CHANGED
   * val0.5]".
   */
  public String toString(Context context)
  {                                       
    return "BSliderEvent[VALUE_CHANGED val" + value+"]";
  }

  private double value;

}
