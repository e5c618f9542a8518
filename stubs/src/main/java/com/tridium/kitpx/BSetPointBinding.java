// Stand-in for the host px kit's set point binding: its ord names the set action of a point, invoked with the value of the widget property named by widgetProperty.
package com.tridium.kitpx;

import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;

public class BSetPointBinding extends BBinding
{
  public static final Property widgetProperty = newProperty(0, "value", null);

  public String getWidgetProperty() { return getString(widgetProperty); }
  public void setWidgetProperty(String v) { setString(widgetProperty, v, null); }

  /** Sets the point to the widget's value. */
  public void saveSetPoint(Context cx) throws Exception { saveSetPoint(getWidget().get(getWidgetProperty()), cx); }

  public void saveSetPoint(BValue value, Context cx) throws Exception
  {
    getTarget().getComponent().invoke(getTarget().getSlotInComponent().asAction(), value, cx);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSetPointBinding.class);
}
