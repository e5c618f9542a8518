/*
 * Adds a default-button frame on top of the shared button painting. An enabled default button gets
 * two black rectangles at its outer edge and a two-sided bevel inside them, with a light top and
 * left unless the button is pressed.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.ButtonTheme;

import javax.baja.gx.BColor;
import javax.baja.gx.Graphics;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;

/**
 * CuriumButtonTheme
 * 
 */
public class CuriumButtonTheme
    extends CuriumAbstractButtonTheme
    implements ButtonTheme
{
  protected void paintDefaultBorder(Graphics g, 
      BAbstractButton b, boolean isDepressed)
  {
    // The theme needs a BButton here, since any other button class makes this cast throw
    // ClassCastException.
    BButton button = (BButton)b;

    if(button.isDefaultButton() && b.isEnabled())
    {
      // outter border
      double w = b.getWidth();
      double h = b.getHeight();

      g.setBrush(BColor.black);
      g.strokeRect(0, 0, w-1, h-1);

      // Inset border of 1 pixel

      g.strokeRect(1, 1, w-3,h-3);

      // two pixel wide 3D relief
      if(isDepressed)
        g.setBrush(getControlShadow());
      else
        g.setBrush(getControlHighlight());

      g.strokeLine(2, 2, w-4, 2);
      g.strokeLine(2, 2, 2, h-4);

      g.setBrush(getControlShadow());
      g.strokeLine(w-3, 2, w-3, h-3);
      g.strokeLine(2, h-3, w-3, h-3);
    }
  }
}
