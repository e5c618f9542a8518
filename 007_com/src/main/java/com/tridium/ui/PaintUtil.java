/*
 * Pixel-level drawing helpers for a Graphics: rounded outlines and fills, a bordered glass panel,
 * fixed-size arrows, midpoint circles, dashed lines and rectangles, and diagonal hatching. Most
 * helpers translate the origin to the shape's corner or centre, draw in local coordinates with
 * short strokeLine calls, and translate back so the caller's origin is restored. The dashed and
 * hatched helpers instead push graphics state, clip, draw, and pop it. A single pixel is drawn as
 * a line whose two end points coincide.
 */
package com.tridium.ui;

import javax.baja.gx.BColor;
import javax.baja.gx.Graphics;
import javax.baja.gx.IRectGeom;
import javax.baja.ui.enums.BAlign;

/**
 * Collection of utility methods for drawing with the Graphics object.
 */
public class PaintUtil
{
  /**
   * Draws a w by h outline with cut corners. Each straight edge stops 4 pixels short of its
   * corners, and two 2-pixel stubs per corner bridge the gap. For w=10 the top edge runs from x=4
   * to x=5 in local coordinates. When w or h is below 9, that edge's end points cross.
   */
  public static void drawRoundRect(Graphics g, int x, int y, int w, int h)
  {
    g.translate(x, y);

    g.strokeLine(4, 0,          w-5, 0);
    g.strokeLine(0,          4, 0,          h-5);
    g.strokeLine(w-1,        4, w-1,        h-5);
    g.strokeLine(4,          h-1, w-5,          h-1);

    // Corner stubs: each pair is one horizontal and one vertical 2-pixel segment just inside a
    // corner, forming the stepped rounding.
    g.strokeLine(2,   1, 3,   1);
    g.strokeLine(1,   2, 1,   3);
    g.strokeLine(w-4, 1, w-3, 1);
    g.strokeLine(w-2, 2, w-2, 3);
    g.strokeLine(w-4, h-2, w-3, h-2);
    g.strokeLine(w-2, h-3, w-2, h-4);
    g.strokeLine(2,   h-2, 3,   h-2);
    g.strokeLine(1,   h-3, 1,   h-4);

    g.translate(-x, -y);
  }

  /**
   * Fills the area inside drawRoundRect's outline. It fills a rectangle inset by 2 on every side,
   * then adds one row or column inset by 1 along each side, starting 4 from the corners, so the
   * fill follows the stepped corners.
   */
  public static void fillRoundRect(Graphics g, int x, int y, int w, int h)
  {
    g.translate(x, y);

    g.fillRect(2, 2, w-4, h-4);
    g.strokeLine(4, 1, w-5, 1);
    g.strokeLine(4, h-2, w-5, h-2);
    g.strokeLine(1, 4, 1,   h-5);
    g.strokeLine(w-2, 4, w-2, h-5);

    g.translate(-x, -y);
  }

  /**
   * Paints a w by h panel. When over is true the panel is one flat glass1 fill. Otherwise it gets
   * a glass2 fill, glass3 lines along the top and left inset by one pixel, and glass4 lines along
   * the bottom and right.
   */
  public static void paintGlassRect(Graphics g, int x, int y, int w, int h, boolean over)
  {
    g.translate(x, y);

    if (over)
    {
      g.setBrush(glass1);
      g.fillRect(0, 0, w, h);
    }
    else
    {
      g.setBrush(glass2);
      g.fillRect(0, 0, w, h);

      g.setBrush(glass3);
      g.strokeLine(1, 1, w-2, 1);
      g.strokeLine(1, 1, 1, h-1);

      g.setBrush(glass4);
      g.strokeLine(2, h-2, w-2, h-2);
      g.strokeLine(w-2, 2, w-2, h-2);
    }

    // The border is drawn after the fill so it lies on top. Each edge stops one pixel from the
    // corners, so the four corner pixels keep the fill colour.
    g.setBrush(glass5);
    g.strokeLine(1, 0, w-2, 0);
    g.strokeLine(1, h-1, w-2, h-1);
    g.strokeLine(0, 1, 0,   h-2);
    g.strokeLine(w-1, 1, w-1, h-2);

    g.translate(-x, -y);
  }

  /**
   * Shared colours for paintGlassRect, given as red, green and blue components.
   */
  static BColor glass1 = BColor.make(0xd8, 0xf0, 0xff);
  static BColor glass2 = BColor.make(0xb4, 0xc8, 0xf6);
  static BColor glass3 = BColor.make(0xc2, 0xd8, 0xff);
  static BColor glass4 = BColor.make(0xac, 0xc0, 0xec);
  static BColor glass5 = BColor.make(0x7d, 0x8c, 0xac);

  /** Draw an arrow */
  public static void drawArrow(Graphics g, double x, double y, double w, double h, BAlign direction)
  {
    // The int casts truncate each value toward zero before the integer version does the drawing.
    drawArrow(g, (int)x, (int)y, (int)w, (int)h, direction);
  }

  /**
   * Draw an arrow.  This works best with square-ish bounds.
   */
  public static void drawArrow(Graphics g, int x, int y, int w, int h, BAlign direction)
  {
    // The arrow has a fixed pixel size and w and h only place its centre. Any direction other than
    // TOP, BOTTOM, LEFT or RIGHT matches no case, so nothing is drawn.
    int dir = direction.getOrdinal();
    switch (dir)
    {
      case BAlign.TOP:
      case BAlign.BOTTOM:
      {
        int mx = x + w/2, my;
        // neg is the row step away from the apex at my. It is +1 for TOP, so rows go downward, and
        // -1 for BOTTOM, so rows go upward.
        int neg = dir == BAlign.TOP ? 1 : -1;
        // Short bounds get a solid 3-row triangle whose rows are 1, 3 and 5 pixels wide. Example:
        // y=0 and h=5 give my=1, so TOP uses rows 1 to 3. BOTTOM moves the apex to 4, so it uses
        // rows 4 down to 2.
        if (h < 7)
        {
          my = y + (h-3)/2;
          if (dir == BAlign.BOTTOM) my += 3;

          g.strokeLine(mx,   my+0,     mx,   my+0);
          g.strokeLine(mx-1, my+neg,   mx+1, my+neg);
          g.strokeLine(mx-2, my+2*neg, mx+2, my+2*neg);
        }
        else
        {
          // Taller bounds get a chevron of two 3-pixel-thick arms meeting at (mx, my). Example:
          // y=0 and h=12 give my=4, so TOP spans rows 4 to 9. BOTTOM moves the apex to 9 and spans
          // rows 9 down to 4.
          my = y + (h-4)/2;
          if (dir == BAlign.BOTTOM) my += 5;

          g.strokeLine(mx, my+0,     mx-4, my+4*neg);
          g.strokeLine(mx, my+neg,   mx-3, my+4*neg);
          g.strokeLine(mx, my+2*neg, mx-3, my+5*neg);
          g.strokeLine(mx, my+0,     mx+4, my+4*neg);
          g.strokeLine(mx, my+neg,   mx+3, my+4*neg);
          g.strokeLine(mx, my+2*neg, mx+3, my+5*neg);
        }
        break;
      }
      case BAlign.LEFT:
      case BAlign.RIGHT:
      {
        // The same chevron turned sideways, with its apex on the horizontal centre line. The arms
        // extend right for LEFT and left for RIGHT. Example: x=0 and w=12 give mx=4, and RIGHT
        // moves the apex to 9. Unlike the vertical case, there is no small variant.
        int mx = x + (w-4)/2, my;
        if (dir == BAlign.RIGHT) mx += 5;
        my = y + h/2;
        int neg = dir == BAlign.LEFT ? 1 : -1;
        g.strokeLine(mx+0,     my,   mx+4*neg, my-4);
        g.strokeLine(mx+neg,   my,   mx+4*neg, my-3);
        g.strokeLine(mx+2*neg, my,   mx+5*neg, my-3);
        g.strokeLine(mx+0,     my,   mx+4*neg, my+4);
        g.strokeLine(mx+neg,   my,   mx+4*neg, my+3);
        g.strokeLine(mx+2*neg, my,   mx+5*neg, my+3);
        break;
      }
    }
  }

  /**
   * A simple circle drawing method.
   */
  public static void drawCircle(Graphics g, int cx, int cy, int radius)
  {
    doCircle(false, g, cx, cy, radius);
  }

  /** A simple filling method */
  public static void fillCircle(Graphics g, int cx, int cy, int radius)
  {
    doCircle(true, g, cx, cy, radius);
  }

  /**
   * Midpoint circle algorithm. Starting at (0, radius), it steps x by one while y > x, and the
   * sign of d decides whether y also drops. de and dse are the changes to d for an east step and a
   * south-east step, and they are updated incrementally. Each point is mirrored into all eight
   * octants. Example for radius 3: d starts at -2, steps east to (1,3) with d=1, then south-east
   * to (2,2), and the loop stops. A radius of 0 plots only the centre.
   */
  private static final void doCircle(boolean fill, Graphics g, int cx, int cy, int radius)
  {
    g.translate(cx, cy);
    int x = 0, y = radius;

    int d  = 1 - radius,
        de = 3,
        dse = -2*radius + 5;

    if (!fill)
      drawPoints(g, x, y);
    else
      fillPoints(g, x, y);

    while(y > x)
    {
      if (d < 0)
      {
        d += de; de += 2; dse += 2;
        x++;
      }
      else
      {
        d += dse; de+= 2; dse += 4;
        x++;
        y--;
      }
      if (!fill)
        drawPoints(g, x, y);
      else
        fillPoints(g, x, y);
    }
    g.translate(-cx, -cy);
  }

  /**
   * Plots the eight mirror images of (x, y). When x equals y, the swapped four are the same points
   * as the first four, so they are skipped.
   */
  private static final void drawPoints(Graphics g, int x, int y)
  {
    g.strokeLine(x,   y,   x,   y);
    g.strokeLine(x,   -y,  x,   -y);
    g.strokeLine(-x,  -y,  -x,  -y);
    g.strokeLine(-x,  y,   -x,  y);

    if (x != y)
    {
      g.strokeLine(y,   x,   y,   x);
      g.strokeLine(y,   -x,  y,   -x);
      g.strokeLine(-y,  -x,  -y,  -x);
      g.strokeLine(-y,  x,   -y,  x);
    }
  }

  /**
   * Fills by drawing vertical spans between mirrored point pairs, adding up to four columns per
   * step. Together the spans cover the disc.
   */
  private static final void fillPoints(Graphics g, int x, int y)
  {
    g.strokeLine(x,   y,  x,   -y);
    g.strokeLine(-x,  y,  -x,  -y);
    if(x != y)
    {
      g.strokeLine(y,   x,  y,   -x);
      g.strokeLine(-y,  x,  -y,  -x);
    }
  }

  /** Draw a dashed line from (x1, y1) to (x2, y2) */
  public static void drawDashedLine(Graphics g, double x1, double y1, double x2, double y2)
  {
    // The casts truncate toward zero before dashing with dash length 1.
    drawDashedLine(g, (int)x1, (int)y1, (int)x2, (int)y2);
  }

  /** Draw a dashed line from (x1, y1) to (x2, y2) */
  public static void drawDashedLine(Graphics g, int x1, int y1, int x2, int y2)
  {
    drawDashedLine(g, x1, y1, x2, y2, 1);
  }

  /** Draw a dashed line from (x1, y1) to (x2, y2) */
  public static void drawDashedLine(Graphics g, int x1, int y1, int x2, int y2, int dashLength)
  {
    // ds is one period: dashLength pixels drawn, then an equal gap. With dashLength 1, pixels 0,
    // 2, 4 and so on from the start are drawn.
    int ds = dashLength * 2;
    // Pushing here and popping in finally undoes the clip set below, even when a stroke throws.
    g.push();
    try
    {
      // Only vertical and horizontal lines are dashed; any other line is drawn solid.
      if (x1 == x2)
      {
        // The end points are swapped if needed so the loop always counts upward from the smaller
        // coordinate.
        if (y1 > y2)
        {
          int t = y1;
          y1 = y2;
          y2 = t;
        }
        // A 1-pixel-wide clip over the line's span trims the last dash at the line's end.
        g.clip(x1, y1, 1, y2-y1);
        for (int j=y1; j<=y2; j+= ds)
        {
          g.strokeLine(x1, j, x1, j+dashLength-1);
        }
      }
      else if(y1 == y2)
      {
        if (x1 > x2)
        {
          int t = x1;
          x1 = x2;
          x2 = t;
        }
        g.clip(x1, y1, x2-x1, 1);
        for (int i=x1; i<=x2; i+= ds)
        {
          g.strokeLine(i, y1, i+dashLength-1, y1);
        }
      }
      else
      {
        g.strokeLine(x1, y1, x2, y2);
      }
    }
    finally
    {
      g.pop();
    }
  }

  /** Draw a dashed rectangle with the specified bounds */
  public static void drawDashedRect(Graphics g, IRectGeom r)
  {
    drawDashedRect(g, (int)r.x(), (int)r.y(), (int)r.width(), (int)r.height(), 1);
  }

  public static void drawDashedRect(Graphics g, IRectGeom r, int dashLength)
  {
    drawDashedRect(g, (int)r.x(), (int)r.y(), (int)r.width(), (int)r.height(), dashLength);
  }

  public static void drawDashedRect(Graphics g, int x, int y, int w, int h)
  {
    drawDashedRect(g, x, y, w, h, 1);
  }

  /** Draw a dashed rectangle with the specified bounds */
  public static void drawDashedRect(Graphics g, int x, int y, int w, int h, int dashLength)
  {
    // Each edge is dashed from its top or left end. All four share the corner points and use the
    // same dashLength.
    drawDashedLine(g, x,     y,      x+w,  y, dashLength);
    drawDashedLine(g, x,     y,      x,    y+h, dashLength);
    drawDashedLine(g, x,     y+h,    x+w,  y+h, dashLength);
    drawDashedLine(g, x+w,   y,      x+w,  y+h, dashLength);
  }

  /** Fill the rectangle with 45 degree lines */
  public static void fillHatched(Graphics g, int x, int y, int w, int h)
  {
    g.push();
    g.clip(x, y, w, h);
    try
    {
      int n;
      int max = Math.max(w, h)*2;
      for(n = 5; n < max; n+= 5)
      {
          g.strokeLine(x, n+y, n+x, y);
      }
    }
    finally
    {
      g.pop();
    }
  }
}
