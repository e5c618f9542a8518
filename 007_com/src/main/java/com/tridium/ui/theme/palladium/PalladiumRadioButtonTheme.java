/*
 * Paints a radio button as a 12x12 diamond at the left edge, vertically centered. It adds an inner
 * highlight edge that turns to shadow while pressed, darker lower-right edges, and a small filled
 * mark when selected. A focus rectangle is drawn from the padding when the button has focus.
 * Labels get no offset.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.RadioButtonTheme;

import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.IInsets;
import javax.baja.gx.IPoint;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BToggleButton;

/**
 * Alternate RadioButton theme.
 */
public class PalladiumRadioButtonTheme extends PalladiumToggleButtonTheme
  implements RadioButtonTheme
{
////////////////////////////////////////////////////////////////
//Geometry
////////////////////////////////////////////////////////////////
  public IInsets getPadding(BAbstractButton button) { return padding; }
  public BFont getTextFont() { return getPlainText(); }
  public IPoint getLabelOffset(BAbstractButton button) { return noOffset; }

  public void paintBackground(Graphics g, BAbstractButton button)
  {
    boolean over = button.isMouseOver();
    boolean down = button.isPressed();
    boolean enabled = button.getEnabled();
    // The button must be a BToggleButton; any other BAbstractButton makes this cast throw
    // ClassCastException.
    boolean select = ((BToggleButton)button).isSelected();
    double x = 0;
    // Centers the 12-pixel box; a 20-pixel-high button gives y=4, so the diamond spans y 4 to 16.
    double y = button.getHeight()/2 - 6;
    double w = 12;
    double h = 12;
    
    if (enabled)
      g.setBrush(getControlForeground());
    else
      g.setBrush(getControlShadow());
      
    // The four strokes join the midpoints of the box's sides; at height 20 they are (0,10), (6,4),
    // (12,10) and (6,16).
    g.strokeLine(x,     y+h/2, x+w/2, y);
    g.strokeLine(x+w/2, y,     x+w,   y+h/2);
    g.strokeLine(x+w,   y+h/2, x+w/2, y+h);
    g.strokeLine(x+w/2, y+h,   x,   y+h/2);

    // The shadow shows only while pressed with the mouse still over the button; dragging off while
    // held turns the edge back to highlight.
    if (down && over)
      g.setBrush(getControlShadow());
    else
      g.setBrush(getControlHighlight());
      
    g.strokeLine(x+1,   y+h/2, x+w/2, y+1);

    if (enabled)
      g.setBrush(getControlShadow());
    else
      g.setBrush(getControlAuxiliary());

    // Two lower-right inner strokes darken that side; a disabled button uses the auxiliary brush
    // instead of the shadow.
    g.strokeLine(x+w-1, y+h/2, x+w/2, y+h-1);
    g.strokeLine(x+w-2, y+h/2, x+w/2, y+h-2);
    
      
    if (select)
    {
      if (enabled)
        g.setBrush(getControlForeground());
      else
        g.setBrush(getControlShadow());

      // Five diagonals starting 4 to 6 pixels in, each shifted by one pixel, fill a small tilted
      // square inside the diamond.
      g.strokeLine(x+4,   y+h/2,   x+w/2,   y+4);
      g.strokeLine(x+5,   y+h/2+1, x+w/2+1, y+5);
      g.strokeLine(x+6,   y+h/2+2, x+w/2+2, y+6);
      g.strokeLine(x+5,   y+h/2,   x+w/2,   y+5);
      g.strokeLine(x+6,   y+h/2+1, x+w/2+1, y+6);
    }

    if (button.hasFocus() && button.isFocusTraversable())
    {
      // x, y, w and h are reused here for the focus rectangle: it starts two pixels left of
      // padding.left and ends padding.right and padding.bottom short of the far edges.
      x = padding.left-2;
      y = padding.top;
      w = button.getWidth()-(x+padding.right);
      h = button.getHeight()-(y+padding.bottom);
      paintFocus(g, new RectGeom(x, y, w, h));
    }
  }
  
////////////////////////////////////////////////////////////////
//Statics
////////////////////////////////////////////////////////////////
  static BInsets padding = BInsets.make(2, 2, 2, 18);
}
