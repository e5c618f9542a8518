package com.tridium.gx;

import javax.baja.gx.BColor;
import javax.baja.gx.Graphics;

/**
 * Hatching paints lines at 45 degrees, every SPACING units
 * over a rectangle, in its color.
 */
public class Hatching
{
  public static final int SPACING = 8;

  public void setColor(BColor color) { this.color = color; }

  /**
   * Stroke the hatch lines that cross the rectangle, clipped to it.
   */
  public void fillRect(Graphics g, double x, double y, double w, double h)
  {
    g.push();
    try
    {
      g.clip(x, y, w, h);
      g.setBrush(color);
      // lines x - y = c, from the left edge across to the right
      for (double c = Math.floor((x-y-h)/SPACING)*SPACING; c <= x+w-y; c += SPACING)
        g.strokeLine(c+y, y, c+y+h, y+h);
    }
    finally
    {
      g.pop();
    }
  }

  BColor color = BColor.gray;
}
