/*
 * Adds the default-button frame to the shared button painting, by overriding the hook
 * CustomAbstractButtonTheme calls last in paintBackground.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.ButtonTheme;

import javax.baja.gx.Graphics;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;

public class CustomButtonTheme
  extends CustomAbstractButtonTheme
  implements ButtonTheme
{
  protected void paintDefaultBorder(Graphics g, BAbstractButton b, boolean isDepressed)
  {
    // The cast assumes this theme is only used for BButton instances; any other button type throws
    // ClassCastException.
    BButton button = (BButton)b;
    boolean enabled = b.isEnabled();
    // Only an enabled default button gets the extra frame: two nested foreground rectangles, then
    // an inner bevel whose top and left lines turn to shadow while depressed.
    if ((button.isDefaultButton()) && (enabled))
    {
      double w = b.getWidth();
      double h = b.getHeight();
      g.setBrush(getControlForeground(b));
      g.strokeRect(0.0D, 0.0D, w - 1.0D, h - 1.0D);
      g.strokeRect(1.0D, 1.0D, w - 3, h - 3);
      
      if (isDepressed) {
        g.setBrush(getControlShadow(b));
      } else {
        g.setBrush(getControlHighlight(b));
      }
      g.strokeLine(2, 2, w - 4, 2);
      g.strokeLine(2, 2, 2, h - 4);
      

      g.setBrush(getControlShadow(b));
      g.strokeLine(w - 3, 2, w - 3, h - 3);
      g.strokeLine(2, h - 3, w - 3, h - 3);
    }
  }
}
