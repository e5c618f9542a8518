package com.tridium.ui.theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;

/**
 * General theming utilities used by multiple themes.
 *
 */
public class ThemeUtils
{

  /**
   * Paint a 3D border of the given coordinates; color depending
   * on raised factor.
   */
  public static void paint3DBorder(Graphics g, double x, double y, double w, double h,
                             BBrush shadow,
                             BBrush highlight,
                             boolean raised)
  {
    g.setBrush(raised ? highlight : shadow);
    // The top and left edges take the first brush. The top stops at x+w-2 so the right edge owns
    // that corner: for w=10 the top spans x..x+8 and the right edge sits at x+9.
    g.strokeLine(x, y, x+w-2, y);
    g.strokeLine(x, y+1, x, y+h-2);

    g.setBrush(raised ? shadow : highlight);

    g.strokeLine(x+w-1, y, x+w-1, y+h-1);
    g.strokeLine(x, y+h-1, x+w-2, y+h-1);
  }

  /**
   * Paint a 3D border of the given coordinates; color depending
   * on raised factor.
   */
  public static void paint3DBorder(Graphics g, double x, double y, double w, double h, boolean raised)
  {
    // Uses the current widget theme's colors, so it requires Theme.widget() to be non-null.
    paint3DBorder(g, x, y, w, h, Theme.widget().getControlShadow(),
                                 Theme.widget().getControlHighlight(),
                                 raised);
  }

  /**
   * Paint an etched border of the given coordinates; color depending
   * on raised factor.
   */
  public static void paintEtchedBorder(Graphics g, double x, double y, double w, double h, BBrush shadow,
                                                                                               BBrush highlight,
                                                                                               boolean raised)
  {
    // The inner rectangle is offset by one pixel. With w=10 it spans x+1..x+9, while the outer one
    // spans x..x+8.
    g.setBrush(raised ? shadow : highlight);
    g.strokeRect(x+1, y+1, w-2, h-2);

    // These single-pixel dots fill the bottom-left and top-right corners, which neither rectangle
    // reaches.
    g.strokeLine(x, y+h-1, x, y+h-1);
    g.strokeLine(x+w-1, y, x+w-1, y);

    g.setBrush(raised ? highlight : shadow);
    g.strokeRect(x, y, w-2, h-2);
  }

  /**
   * Paint an etched border of the given coordinates; color depending
   * on raised factor.
   */
  public static void paintEtchedBorder(Graphics g, double x, double y, double w, double h, boolean raised)
  {
    paintEtchedBorder(g, x, y, w, h, Theme.widget().getControlShadow(),
                                 Theme.widget().getControlHighlight(),
                                 raised);
  }

}
