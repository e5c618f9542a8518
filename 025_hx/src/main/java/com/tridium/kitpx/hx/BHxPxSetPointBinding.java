/*
 * Writes a widget value back to the target of a set point binding. save hands an observed value to
 * saveSetPoint, while a left mouse press first saves the widget through its own Hx agent and then
 * calls saveSetPoint without a value, using the parent op.
 */
package com.tridium.kitpx.hx;

import com.tridium.kitpx.BSetPointBinding;

import javax.baja.agent.BIAgent;
import javax.baja.hx.HxOp;
import javax.baja.hx.px.BHxPxWidget;
import javax.baja.hx.px.binding.BHxPxBinding;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BInputEvent;
import javax.baja.ui.event.BMouseEvent;

public class BHxPxSetPointBinding
  extends BHxPxBinding
  implements BIAgent
{

  public Type getType() { return TYPE; }

  public static final BHxPxSetPointBinding INSTANCE = new BHxPxSetPointBinding();
  public static final Type TYPE = Sys.loadType(BHxPxSetPointBinding.class);

  /**
   * save should store back to the setPoint
   */
  public void save(BObject observedObject, HxOp op)
    throws Exception
  {
    BSetPointBinding setPointBinding = (BSetPointBinding)op.get();
    // An unbound binding has no target, so the save is skipped without error.
    if (setPointBinding.isBound())
      setPointBinding.saveSetPoint((BValue)observedObject, op.getBase());
  }

  /**
   * Save the widget value to the set point on click
   */
  public void handle(BInputEvent e, HxOp op)
    throws Exception
  {
    if (e instanceof BMouseEvent)
      {
        BMouseEvent mouseEvent = (BMouseEvent)e;
        if (mouseEvent.isButton1Down())
          {
            BSetPointBinding setPointBinding = (BSetPointBinding)op.get();
            if (setPointBinding.isBound())
              {
                // The widget's op sits two levels up, the same base that the popup binding writes
                // its styles to, while saveSetPoint gets only the first base.
                BHxPxWidget.makeFor(setPointBinding.getWidget()).save((HxOp)op.getBase().getBase()); // make sure widget value is stored
                setPointBinding.saveSetPoint(op.getBase());
              }
          }
      }
  }

}
