package com.tridium.gx;

import javax.baja.gx.BColor;
import javax.baja.gx.Graphics;

/**
 * GraphPaper paints grid lines every size units, in its color.
 */
public class GraphPaper
{
  public void setSize(int size) { this.size = size; }

  public void setColor(BColor color) { this.color = color; }

  /**
   * Stroke the grid lines that fall in the rectangle.
   */
  public void fillRect(Graphics g, double x, double y, double w, double h)
  {
    if (size <= 0) return;
    g.setBrush(color);
    for (double lx = Math.ceil(x/size)*size; lx <= x+w; lx += size)
      g.strokeLine(lx, y, lx, y+h);
    for (double ly = Math.ceil(y/size)*size; ly <= y+h; ly += size)
      g.strokeLine(x, ly, x+w, ly);
  }

  int size = 10;
  BColor color = BColor.lightGray;
}
