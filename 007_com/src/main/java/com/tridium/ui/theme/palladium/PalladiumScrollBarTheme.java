/*
 * Paints scroll bar buttons, track and thumb at a fixed width of 15. A button gets an outline, an
 * inner fill and a bevel, which flips and moves its arrow one pixel when armed; a disabled bar
 * gets muted edges and arrow and no thumb. The track's two long edge lines are laid out by
 * orientation in shared corner variables, then stepped one pixel inward for the inner lines. Arrow
 * and thumb shapes come from PalladiumThemeUtils.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.ScrollBarTheme;

import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BScrollBar;
import javax.baja.ui.enums.BOrientation;

/**
 * Alternate ScrollBar Theme.
 */
public class PalladiumScrollBarTheme extends PalladiumWidgetTheme
  implements ScrollBarTheme
{
////////////////////////////////////////////////////////////////
//Geometry
////////////////////////////////////////////////////////////////
  public double getFixedWidth() { return 15; }

////////////////////////////////////////////////////////////////
//Graphics
////////////////////////////////////////////////////////////////
  public void paintButton(Graphics g, BScrollBar scroll,
                          RectGeom bounds, int arrow, boolean armed)
  {
    g.setBrush(getControlForeground());
    g.strokeRect(bounds.x, bounds.y, bounds.width-1, bounds.height-1);

    g.setBrush(getControlBackground());
    // The fill is inset by 2 so it leaves the outline and bevel lines; for 15x15 bounds at 0,0 it
    // covers 2 to 12, the bevel sits at 1 and 13 and the outline at 0 and 14.
    g.fillRect(bounds.x+2, bounds.y+2, bounds.width - 4, bounds.height - 4);

    // Armed swaps the top-left edge to shadow so the button looks pressed in.
    if (armed) g.setBrush(getControlShadow());
    else g.setBrush(getControlHighlight());
    g.strokeLine(bounds.x+1, bounds.y+1, bounds.x + bounds.width - 3, bounds.y+1);
    g.strokeLine(bounds.x+1, bounds.y+1, bounds.x+1, bounds.y + bounds.height-3);

    if (scroll.getEnabled()) g.setBrush(getControlShadow());
    else g.setBrush(getControlAuxiliary());
    g.strokeLine(bounds.x + bounds.width - 2, bounds.y+1,
                 bounds.x + bounds.width - 2, bounds.y + bounds.height-2);
    g.strokeLine(bounds.x+1, bounds.y + bounds.height - 2,
                 bounds.x + bounds.width - 2, bounds.y + bounds.height - 2);

    if (scroll.getEnabled()) g.setBrush(getControlForeground());
    else g.setBrush(getControlShadow());
    // The armed offset moves the arrow one pixel right and down to match the sunken bevel.
    int offset = (armed) ? 1 : 0;
    // Bounds are truncated to int before the arrow is drawn, so fractional positions drop their
    // fractions.
    PalladiumThemeUtils.paintArrow(g, arrow, (int)bounds.x+offset, (int)bounds.y+offset,
               (int)bounds.width, (int)bounds.height);
  }

  public static final int UP = 0;
  public static final int DOWN = 1;
  public static final int LEFT = 2;
  public static final int RIGHT = 3;

  public void paintTrack(Graphics g, BScrollBar scroll, RectGeom bounds)
  {
    int ax1, ax2, ay1, ay2,
        bx1, bx2, by1, by2;

    // Line a is the left edge and line b the right edge for a vertical bar, or the top and bottom
    // edges for a horizontal one. For vertical bounds 0,0,15,100, a runs (0,0)-(0,99) and b runs
    // (14,0)-(14,99).
    if (scroll.getOrientation() == BOrientation.vertical)
    {
      ax2 = ax1 = (int)bounds.x;
      bx1 = bx2 = (int)bounds.x + (int)bounds.width-1;
      by1 = ay1 = (int)bounds.y;
      ay2 = by2 = (int)bounds.y + (int)bounds.height-1;
    }
    else
    {
      bx1 = ax1 = (int)bounds.x;
      bx2 = ax2 = (int)bounds.x + (int)bounds.width-1;
      ay2 = ay1 = (int)bounds.y;
      by1 = by2 = (int)bounds.y + (int)bounds.height-1;
    }

    // The fill covers the full bounds first, so the edge lines drawn next sit on top of it.
    g.setBrush(getControlAuxiliary());
    g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

    g.setBrush(getControlForeground()); //black boxing
    g.strokeLine(ax1, ay1, ax2, ay2);
    g.strokeLine(bx1, by1, bx2, by2);

    if (scroll.getOrientation() == BOrientation.vertical)
    {
      // Stepping one pixel inward: in the vertical example a moves to x=1 and b to x=13.
      ax1++; ax2++;
      bx1--; bx2--;
    }
    else
    {
      ay1++; ay2++;
      by1--; by2--;
    }

    g.setBrush(getControlBackground()); //face color
    // The inner b line takes the face color. The next stroke joins a's end to b's end, which in
    // the vertical example is the bottom row, (1,99) to (13,99).
    g.strokeLine(bx1, by1, bx2, by2);
    g.strokeLine(ax2, ay2, bx2, by2);

    g.setBrush(getControlShadow()); //shadow
    // The inner a line and the stroke from b's start to a's start, the top row (13,0) to (1,0) in
    // the example, take the shadow. That darkens the top and left sides, so the track looks
    // sunken.
    g.strokeLine(ax1, ay1, ax2, ay2);
    g.strokeLine(bx1, by1, ax1, ay1);
  }

  public void paintThumb(Graphics g, BScrollBar scroll, RectGeom bounds)
  {
    // A disabled scroll bar paints no thumb at all.
    if (scroll.getEnabled())
      PalladiumThemeUtils.paintThumb(this, g, scroll.getOrientation(), bounds);
  }
}
