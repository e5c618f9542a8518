/*
 * Draws a radio button as a 12-unit diamond outline at the button's left edge, with bevel lines,
 * an inner mark when selected and a focus rectangle when the button has focus and is focus
 * traversable. It extends the toggle-button theme and uses its normal padding for the focus
 * rectangle. The constructor sets the padding fallback under the "button radio" node.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.RadioButtonTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.IPoint;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BToggleButton;

/**
 * CustomRadioButtonTheme is the class implementing the RadioButtonTheme
 * interface.
 */
public class CustomRadioButtonTheme extends CustomToggleButtonTheme implements RadioButtonTheme
{
  /**
   * @return a string value corresponding to the NSS style sheet selector to be applied for this object.
   */
  String getNSSSelector() { return "button radio";}

  public IPoint getLabelOffset(BAbstractButton button)
  {
    // The label stays unshifted in every button state.
    return noOffset;
  }

  public void paintBackground(Graphics g, BAbstractButton button)
  {
    boolean mouseOver = button.isMouseOver();
    boolean pressed = button.isPressed();
    // The cast requires a toggle button, and any other BAbstractButton makes it throw
    // ClassCastException.
    boolean selected = ((BToggleButton)button).isSelected();
    double x = 0;
    // The diamond is centred vertically; for height 20, y=4 and its corners lie at (0,10), (6,4),
    // (12,10) and (6,16).
    double y =(button.getHeight() / 2) - (12/2);
    double w = 12;
    double h = 12;
    g.setBrush(getControlForeground(button));
    g.strokeLine(x, y+(h/2), x+(w/2), y);
    g.strokeLine(x+(w/2), y, x+w, y+(h/2));
    g.strokeLine(x+w, y+(h/2), x+(w/2), y+h);
    g.strokeLine(x+(w/2), y+h, x, y+(h/2));

    // The upper-left edge takes the shadow brush only while the button is pressed with the mouse
    // over it, which makes it look sunken.
    if (pressed && mouseOver)
      g.setBrush(getControlShadow(button));
    else
      g.setBrush(getControlHighlight(button));

    g.strokeLine(x+1, y+(h/2), x+(w/2), y+1);

    // Two lower-right strokes in shadow give depth on that side.
    g.setBrush(getControlShadow(button));
    g.strokeLine(x+w-1, y+(h/2), x+(w/2), y+h-1);
    g.strokeLine(x+w-2, y+(h/2), x+(w/2), y+h-2);

    if (selected)
    {
      g.setBrush(getControlForeground(button));
      // The selected mark is a smaller diamond of parallel strokes starting four units inside the
      // outline.
      g.strokeLine(x+4, y+(h/2), x+(w/2), y+4);
      g.strokeLine(x+5, y+(h/2)+1, x+(w/2)+ 1, y+5);
      g.strokeLine(x+6, y+(h/2)+2, x+(w/2)+2, y+6);
      g.strokeLine(x+5, y+(h/2), x+(w/2), y+5);
      g.strokeLine(x+6, y+(h/2)+1, x+(w/2)+1, y+6);
    }

    if (button.hasFocus() && button.isFocusTraversable())
    {
      BInsets padding = getNormalPadding();


      // The focus rectangle starts two units left of the left padding and runs to the right and
      // bottom padding; with left padding 18, right padding 2 and width 80, this gives x=16 and
      // w=80-(16+2)=62.
      x = padding.left-2;
      y = padding.top;
      w = button.getWidth()-(x + padding.right);     
      h = button.getHeight()-(y + padding.bottom);


      paintFocus(g, new RectGeom(x, y, w, h));
    }
  }  
  /**
   * Default constructor.
   */
  @SuppressWarnings("unchecked")
  public CustomRadioButtonTheme()
  {
    NSS nss = getNSS();
    NSS nssRadio = nss.selectNode("button radio");
    // Registers the padding under the "button radio" node with a text default used when the sheet
    // has no entry.
    regFallbackValue(nssRadio, "normalPadding", "padding", "2 2 2 18");  
  }
}
