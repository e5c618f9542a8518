package com.tridium.ui.theme.custom;

import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;

/**
 * CustomThemeUtils contains utility functions for custom (NSS)
 * themes.
 *
 * @see com.tridium.ui.theme.custom
 */
public class CustomThemeUtils
{
  public static final int UP    = 0;
  public static final int DOWN  = 1;
  public static final int LEFT  = 2;
  public static final int RIGHT = 3;

  /**
   * Paints an arrow to 'g' pointing in the given direction.  The width
   * and height of the arrow are 7x4 pixels (only the stroke color is
   * used), and it will be centered in the <code>r</code>.
   *
   * @param g Graphics object to paint on
   * @param dir Direction arrow is to point (use UP, DOWN, etc)
   * @param r Painting area boundaries
   */
  public static void paintArrow(Graphics g, int dir, RectGeom r)
  {
    // Casting to int drops the fractional part of the bounds before centering.
    paintArrow(g, dir, (int)r.x, (int)r.y, (int)r.width, (int)r.height);
  }

  /**
   * Paints an arrow to 'g' pointing in the given direction.  The width
   * and height of the arrow are 7x4 pixels (only the stroke color is
   * used), and it will be centered in the given region.
   *
   * @param g Graphics object to paint on
   * @param dir Direction arrow is to point (use UP, DOWN, etc)
   * @param x Left margin of boundary arrow will be centered within
   * @param y Top margin of boundary arrow will be centered within
   * @param w Width of boundary arrow will be centered within
   * @param h Height of boundary arrow will be centered within
   */
  public static void paintArrow(Graphics g, int dir, double x, double y,
                                double w, double h)
  {
    // Arrow is 7 pixels across its base and 4 deep; LEFT and RIGHT swap these, making it 4 wide
    // and 7 tall.
    final double aw = 7;
    final double ah = 4;
    // Any other dir value paints nothing.
    switch(dir)
    {
      case UP:
        // Example for UP with w = 15 and h = 10: x moves by 4 and y by 3 + 2 = 5. The rows are
        // then 7, 5, 3 and 1 pixels wide, going upward from y.
        x += Math.round((w - aw) / 2);
        // The extra ah/2 moves the start to the base row, because the rows are drawn toward
        // decreasing y.
        y += (Math.round((h - ah) / 2) + (ah/2));
        for(int i=0; i<ah; i++)
          g.strokeLine(x+i, y-i, (x+aw-i)-1, y-i);
        break;
      case DOWN:
        x += Math.round((w - aw) / 2);
        y += Math.round((h - ah)/2) ;
        for(int i=0; i<ah; i++)
          g.strokeLine(x+i, y+i, x+aw-i-1, y+i);
        break;
      case LEFT:
        // The base column is set ah/2 to the right, because the rows are drawn toward decreasing
        // x.
        x += (Math.round((w - ah) / 2) + (ah/2));
        y += Math.round((h - aw) / 2);
        for(int i=0; i<ah; i++)
          g.strokeLine(x-i, y+i, x-i, y+aw-i-1);
        break;
      case RIGHT:
        x += Math.round((w - ah) / 2);
        y += Math.round((h - aw) / 2);
        for(int i=0; i<ah; i++)
          g.strokeLine(x+i, y+i, x+i, y+aw-i-1);
        break;
    }
  }
}
