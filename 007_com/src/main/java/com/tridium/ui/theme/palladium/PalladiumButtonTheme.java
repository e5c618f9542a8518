/*
 * Adds a default-button frame to the shared Palladium button painting by overriding the
 * paintDefaultBorder hook, which the parent calls after everything else in paintBackground.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.ButtonTheme;

import javax.baja.gx.BColor;
import javax.baja.gx.Graphics;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;

/**
 * PalladiumButtonTheme is ButtonTheme implementation used for the Palladium theme.
 *
 */
public class PalladiumButtonTheme
  extends PalladiumAbstractButtonTheme
  implements ButtonTheme
{
  protected void paintDefaultBorder(Graphics g, BAbstractButton b, boolean isDepressed)
  {
    // Casting here means this theme only works with BButton widgets.
    BButton button = (BButton)b;
    if (button.isDefaultButton() && b.isEnabled())
    {
        double w = b.getWidth();
        double h = b.getHeight();

        // Two black rectangles thicken the outer frame. A bevel two pixels in then flips to shadow
        // on the top and left while the button is depressed.
        g.setBrush(BColor.black);
        g.strokeRect(0, 0, w - 1, h - 1);
        g.strokeRect(1, 1, w - 3, h - 3);

        if (isDepressed)
            g.setBrush(getControlShadow());
        else
            g.setBrush(getControlHighlight());
        g.strokeLine(2, 2, w - 4, 2);
        g.strokeLine(2, 2, 2, h - 4);

        g.setBrush(getControlShadow());
        g.strokeLine(w - 3, 2, w - 3, h - 3);
        g.strokeLine(2, h - 3, w - 3, h - 3);
    }
  }
}
