/*
 * Static painting helpers for the Curium themes. paintThumb draws a scroll thumb in the brushes of
 * a given WidgetTheme. It paints an outline, a body, light top/left and dark right/bottom bevel
 * lines, and then up to three centred grip lines, as many as fit. paintArrow draws a 7 by 4 pixel
 * triangle centred in a box, using the brush the caller has already set. calcTextBoxInsets pads
 * text boxes using sizes from CuriumWidgetTheme.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.WidgetTheme;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.enums.BOrientation;

/**
 * CuriumThemeUtils provides a number of static utility
 * methods that are helpful for painting
 * common elements such as thumb track buttons.
 *
 */
public class CuriumThemeUtils
{

  /**
   * The inner box is inset one pixel on the cross axis and shrunk by 3 across and 1 along, e.g. a
   * vertical 15 by 40 rect gives x+1, y, 12 by 39.
   */
  public static void paintThumb(WidgetTheme theme,
                                Graphics g, BOrientation orientation, RectGeom rect)
  {
    double x, y, w, h;
    if (orientation == BOrientation.vertical)
    {
      x = rect.x + 1;
      y = rect.y;
      w = rect.width - 3;
      h = rect.height - 1;
    }
    else
    {
      x = rect.x;
      y = rect.y + 1;
      w = rect.width - 1;
      h = rect.height - 3;
    }
    // A thumb too thin for an inner box, such as one 3 px wide when vertical, paints nothing, not
    // even its outline.
    if (w <= 0 || h <= 0) return;

    // thumb edge
    g.setBrush(theme.getControlForeground());
    if (orientation == BOrientation.vertical)
      g.strokeRect(rect.x, rect.y - 1, rect.width - 1, rect.height + 1);
    else
      g.strokeRect(rect.x - 1, rect.y, rect.width + 1, rect.height - 1);

    // thumb body
    g.setBrush(theme.getControlBackground());
    g.fillRect(x + 1, y + 1, w - 1, h - 1);

    // thumb shadow/highlight
    g.setBrush(theme.getControlHighlight());
    g.strokeLine(x, y, x + w, y);
    g.strokeLine(x, y, x, y + h);
    g.setBrush(theme.getControlShadow());
    g.strokeLine(x + w, y, x + w, y + h);
    g.strokeLine(x, y + h, x + w, y + h);

    // determine number of grip lines, starting from 3
    double ix = 0, iy = 0, iw = 0, ih = 0;
    double is = 2;
    double numi = 3;
    double ib = 3;
    double sz = 0;

    // vertical
    if (orientation == BOrientation.vertical) // vertical
    {
      iw = (int) ((w) * 0.625);
      ih = 2;
      // Three grips need 2*3 + 2*2 + 3 + 3 = 16 px. The loop drops one grip at a time, so h = 12
      // fits two (12 px) and h = 10 fits one (8 px). At h = 7 the count falls to zero and the
      // method returns.
      sz = ih * numi + is * (numi - 1) + ib + ib;
      while ((sz > h) && (numi != 0))
      {
        numi--;
        if (numi == 1) sz = ih * numi + ib + ib;
        else sz = ih * numi + is * (numi - 1) + ib + ib;
      }
      if (numi <= 0) return;

      // paint each line
      ix = x + (w - iw) / 2 + 1;
      // Centres the grip block in h and skips the end margin: h = 20 and sz = 16 give iy = y + 3 +
      // 2 + 1.
      iy = y + ib + (h - sz) / 2 + 1;
      for (int j = 0; j < numi; j++)
      {
        // Grips reverse the body bevel, dark on top/left and light on right/bottom.
        g.setBrush(theme.getControlShadow());
        g.strokeLine(ix, iy, ix + iw - 2, iy);
        g.strokeLine(ix, iy, ix, iy + ih - 1);
        g.setBrush(theme.getControlHighlight());
        g.strokeLine(ix + iw - 1, iy, ix + iw - 1, iy + ih - 1);
        g.strokeLine(ix + iw - 1, iy + ih - 1, ix + 1, iy + ih - 1);
        iy += ih + is;
      }

    }

    // horizontal
    else
    {
      iw = 2;
      // Mirrors the vertical case with 2 px wide grips stepped along x; here the 62.5% height is
      // not truncated to an int.
      ih = h * 0.625;
      sz = iw * numi + is * (numi - 1) + ib + ib;
      while ((sz > w) && (numi != 0))
      {
        numi--;
        if (numi == 1) sz = iw * numi + ib + ib;
        else sz = iw * numi + is * (numi - 1) + ib + ib;
      }
      if (numi <= 0) return;

      // paint each line
      ix = x + ib + (w - sz) / 2 + 1;
      iy = y + (h - ih) / 2 + 1;
      for (int j = 0; j < numi; j++)
      {
        g.setBrush(theme.getControlShadow());
        g.strokeLine(ix, iy, ix + iw - 1, iy);
        g.strokeLine(ix, iy, ix, iy + ih - 1);
        g.setBrush(theme.getControlHighlight());
        g.strokeLine(ix + iw - 1, iy + 1, ix + iw - 1, iy + ih - 1);
        g.strokeLine(ix + iw - 1, iy + ih - 1, ix, iy + ih - 1);
        ix += iw + is;
      }
    }
  }

  ///////////////////////////////////////////////////////////////
// Arrow Painting
///////////////////////////////////////////////////////////////

  /**
   * Paint an arrow point in the specified direction
   * inside the specified bounds.
   */
  public static void paintArrow(Graphics g, int dir, RectGeom rect)
  {
    // Bounds are truncated to whole pixels before delegating.
    paintArrow(g, dir,
      (int) rect.x, (int) rect.y, (int) rect.width, (int) rect.height);
  }

  /**
   * Paint an arrow point in the specified direction
   * inside the specified bounds.
   */
  public static void paintArrow(Graphics g, int dir,
                                double x, double y,
                                double w, double h)
  {
    // Draws ah rows, each 2 px shorter than the one before, and a dir outside the four codes draws
    // nothing. For UP in a 16 by 16 box, x += round(4.5) = 5 and y += 6 + 2 = 8. The 7 px base row
    // then sits at y, with the tip three rows above.
    double aw = 7, ah = 4;

    switch (dir)
    {
      case UP:
        x += Math.round((w - aw) / 2);
        y += Math.round((h - ah) / 2) + ah / 2;
        for (int i = 0; i < ah; ++i)
          g.strokeLine(x + i, y - i, x + aw - i - 1, y - i);
        break;

      case DOWN:
        x += Math.round((w - aw) / 2);
        y += Math.round((h - ah) / 2);
        for (int i = 0; i < ah; ++i)
          g.strokeLine(x + i, y + i, x + aw - i - 1, y + i);
        break;

      case LEFT:
        // For LEFT and RIGHT the rows are vertical. LEFT starts its widest column ah/2 right of
        // centre and steps left; RIGHT starts at centre and steps right.
        x += Math.round((w - ah) / 2) + ah / 2;
        y += Math.round((h - aw) / 2);
        for (int i = 0; i < ah; ++i)
          g.strokeLine(x - i, y + i, x - i, y + aw - i - 1);
        break;

      case RIGHT:
        x += Math.round((w - ah) / 2);
        y += Math.round((h - aw) / 2);
        for (int i = 0; i < ah; ++i)
          g.strokeLine(x + i, y + i, x + i, y + aw - i - 1);
        break;
    }
  }

  ///////////////////////////////////////////////////////////////
// Text Box Insets
///////////////////////////////////////////////////////////////

  public static final int UP = 0;
  /**
   * These four codes, UP included, are the dir values paintArrow accepts.
   */
  public static final int DOWN = 1;
  public static final int LEFT = 2;
  public static final int RIGHT = 3;

  public static BInsets calcTextBoxInsets()
  {
    double MIN_TB_INSET = 3;
    double DESIRED_HEIGHT = CuriumWidgetTheme.DESIRED_TEXTBOX_HEIGHT;
    double fh = CuriumWidgetTheme.fixedWidth.getHeight();
    // Vertical padding brings the fixed-width line up to the 35 px target and is floored at 3: a
    // 17 px font gives 9, a 33 px font gives 3.
    double tb = (DESIRED_HEIGHT - fh) / 2;
    tb = Math.max(MIN_TB_INSET, tb);
    return BInsets.make(tb, MIN_TB_INSET, tb, MIN_TB_INSET);
  }
}
