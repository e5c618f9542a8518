/*
 * Paints the shared Palladium decorations: a bevelled thumb with centred gripper bars, and small
 * solid triangle arrows. Both are static helpers that draw into the caller's Graphics inside the
 * given bounds. paintThumb takes its colors from the given WidgetTheme. paintArrow sets no brush,
 * so it strokes with whatever brush the caller has already set. The arrow direction is chosen with
 * the UP, DOWN, LEFT and RIGHT constants.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.WidgetTheme;

import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.enums.BOrientation;

/**
 * The Palladium UI theme utilities
 *
 */
public class PalladiumThemeUtils
{
  public static void paintThumb(WidgetTheme theme,
                                Graphics g, BOrientation orientation, RectGeom r)
  {
    // The bevel box is inset from r across the thumb's axis. A vertical thumb loses 1 on the left
    // and 3 across in all; a horizontal thumb loses 1 on top and 3 down in all. Each also loses 1
    // along its length.
    double x, y, w, h;
    if (orientation == BOrientation.vertical)
    {
      x = r.x + 1;
      y = r.y;
      w = r.width - 3;
      h = r.height - 1;
    }
    else
    {
      x = r.x;
      y = r.y + 1;
      w = r.width - 1;
      h = r.height - 3;
    }

    // A rect 3 pixels or less across the axis, or 1 or less along it, paints nothing at all.
    if (w <= 0 || h <= 0) return;
    g.setBrush(theme.getControlForeground());
    // The dark outline starts one pixel before r along the axis and is one pixel longer, so it
    // covers the full run of the box.
    if (orientation == BOrientation.vertical)
      g.strokeRect(r.x, r.y - 1, r.width - 1, r.height + 1);
    else
      g.strokeRect(r.x - 1, r.y, r.width + 1, r.height - 1);

    g.setBrush(theme.getControlBackground());
    g.fillRect(x+1, y+1, w-1, h-1);

    // Highlight on the top and left edges and shadow on the right and bottom give the raised
    // bevel.
    g.setBrush(theme.getControlHighlight());
    g.strokeLine(x, y, x+w, y);
    g.strokeLine(x, y, x, y+h);

    g.setBrush(theme.getControlShadow());
    g.strokeLine(x+w, y, x+w, y+h);
    g.strokeLine(x, y+h, x+w, y+h);

    // render grippers just if there is space
    double ix = 0, iy = 0, iw = 0, ih = 0;
    // sz is the length the bars need: numi bars of 2 pixels, is between each pair and ib at both
    // ends. With three bars that is 6 + 4 + 6 = 16.
    double is = 2, numi = 3, ib = 3, sz = 0;
    if (orientation == BOrientation.vertical)
    {
      // The bar length is 62.5% of the box width, truncated, so a 13 wide box gives bars of 8.
      iw = (int)((w) * 0.625);
      ih = 2;
      sz = (ih*numi) + (is*(numi - 1)) + ib + ib;
      // Bars are dropped one at a time until they fit. For example, h = 12 cannot hold three bars
      // (16), but two need 4 + 2 + 6 = 12, so two are drawn. If not even one fits, numi reaches 0
      // and no grippers are painted.
      while((sz > h) && (numi != 0))
      {
        numi--;
        if (numi == 1)
        {
          sz = (ih*numi) + ib + ib;
        }
        else
        {
          sz = (ih*numi) + (is*(numi - 1)) + ib + ib;
        }
      }

      if (numi > 0)
      {
      //compute the offset from the top
        ix = x + (w - iw)/2;
        // Centres the bars in the leftover length. For example, h = 39 with sz = 16 puts the first
        // bar at y + 3 + 11.5 + 1 = y + 15.5.
        iy  =  (y + ib) + (((h - sz)/2) + 1);
        for (int j = 0; j < numi; j ++)
        {
          g.setBrush(theme.getControlShadow());
          // Each bar is a small sunken groove: shadow on the top and left, highlight on the right
          // and bottom.
          g.strokeLine(ix, iy, ix + iw - 2, iy);
          g.strokeLine(ix, iy, ix, iy + ih -1);
          g.setBrush(theme.getControlHighlight());
          g.strokeLine(ix + iw -1, iy, ix + iw -1, iy + ih -1);
          g.strokeLine(ix + iw -1, iy + ih -1, ix + 1, iy + ih -1);
          iy += (ih + is);
        }
      }
    }
    else
    {
      // A horizontal thumb mirrors the vertical case, with upright bars spread along x and a
      // height of 62.5% of the box.
      iw = 2;
      ih = h * 0.625;
      sz = (iw*numi) + (is*(numi - 1)) + ib + ib;
      while((sz > w) && (numi != 0))
      {
        numi--;
        if (numi == 1)
        {
          sz = (iw*numi) + ib + ib;
        }
        else
        {
          sz = (iw*numi) + (is*(numi - 1)) + ib + ib;
        }
      }

      if (numi > 0)
      {
        ix = x + ib + (((w - sz)/2) + 1);
        iy = y + ((h - ih)/2) + 1;
        for (int j = 0; j < numi; j++)
        {
          g.setBrush(theme.getControlShadow());
          g.strokeLine(ix, iy, ix + iw -1, iy);
          g.strokeLine(ix, iy, ix, iy + ih -1);
          g.setBrush(theme.getControlHighlight());
          g.strokeLine(ix + iw -1, iy + 1, ix + iw -1, iy + ih -1);
          g.strokeLine(ix + iw -1, iy + ih -1, ix, iy + ih -1);
          ix += (iw + is);
        }
      }
    }
  }

  /**
   * Truncates r's coordinates to whole pixels before painting, so the arrow's strokes land on
   * pixel rows.
   */
  public static void paintArrow(Graphics g, int dir, RectGeom r)
  {
    paintArrow(g, dir, (int)r.x, (int)r.y, (int)r.width, (int)r.height);
  }

  /**
   * Draws a 7 wide, 4 deep triangle as four shrinking strokes of 7, 5, 3 and 1 pixels, centred in
   * the box. A dir other than the four constants draws nothing.
   */
  public static void paintArrow(Graphics g, int dir,
                                double x, double y, double w, double h)
  {
    double aw = 7;
    double ah = 4;
    switch(dir)
    {
      case UP:
        // For UP in a 15 by 10 box, x moves by 4 and y by round(3) + 2 = 5, so the 7 pixel base
        // sits at y + 5 and the tip at y + 2.
        x += Math.round((w - aw)/2);
        y += Math.round((h - ah)/2) + ah/2;
        for(int i=0; i<ah; ++i)
          g.strokeLine(x+i, y-i, x+aw-i-1, y-i);
        break;

      case DOWN:
        x += Math.round((w - aw)/2);
        y += Math.round((h - ah)/2);
        for(int i=0; i<ah; ++i)
          g.strokeLine(x+i,y+i, x+aw-i-1, y+i);
        break;

      case RIGHT:
        x += Math.round((w - ah)/2);
        y += Math.round((h - aw)/2);
        for(int i=0; i<ah;i++)
          g.strokeLine(x+i, y+i, x+i, y+aw-i-1);
        break;

      case LEFT:
        // LEFT, like UP, adds half the depth because its loop steps backwards from the start
        // point, which keeps the triangle inside the box.
        x += Math.round((w - ah)/2) + ah/2;
        y += Math.round((h - aw)/2);
        for(int i=0; i<ah; ++i)
          g.strokeLine(x-i, y+i, x-i, y+aw-i-1);
        break;
    }
  }

  /**
   * Direction codes accepted by paintArrow.
   */
  public static final int UP    = 0;
  public static final int DOWN  = 1;
  public static final int LEFT  = 2;
  public static final int RIGHT = 3;
}
