/*
 * Paints Curium split pane dividers: a background fill and, on request, a row of small recessed
 * grip dots centred in the divider. The orientation comes only from the divider's shape, so a
 * divider taller than it is wide gets a vertical column of dots. The dot count starts at three and
 * drops until the dots and their margins fit. paintFocus draws nothing.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.SplitPaneTheme;

import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.pane.BSplitPane;

/**
 * Curium theme for BSplitPane
 *
 */
public class CuriumSplitPaneTheme extends CuriumPaneTheme implements SplitPaneTheme
{
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Constructor.
   */
  public CuriumSplitPaneTheme()
  {
  }

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  /**
   * Paint a split pane divider
   */
  public void paintDivider(Graphics g, BSplitPane pane, RectGeom divider, boolean isProportional, boolean includeDots)
  {
    // The coordinates are truncated to ints before any pixel arithmetic.
    int x = (int) divider.x, y = (int) divider.y, w = (int) divider.width, h = (int) divider.height;

    boolean isVert = false;
    // A square divider counts as horizontal, with its dots laid out left to right.
    if (h > w) isVert = true;

    // background
    g.setBrush(getControlBackground());
    // The fill stops one pixel short of the right and bottom edges.
    g.fillRect(x, y, w-1, h-1);

    if (!includeDots)
    {
      return;
    }

    // dot specifics
    int spacing = 2, highlight = 2, dotNum = 3;
    int x1 = 0, y1 = 0, w1 = 0, h1 = 0;
    int depth = 0;

    if (!isVert)
    {
      w1 = 2;
      h1 = Math.round(h*0.25f);
      depth = w1*dotNum + spacing*(dotNum-1) + highlight + highlight;

      // drop dots until they fit in the divider
      while ((depth > w) && (dotNum != 0))
      {
        dotNum--;
        if (dotNum == 1)
        {
          depth = w1*dotNum + highlight + highlight;
        }
        else
        {
          depth = w1*dotNum + spacing*(dotNum-1) + highlight + highlight;
        }
      }

      if (dotNum > 0)
      {
        // For a 40 by 6 divider: depth is 14, so three dots fit; x1 = x+2+13 = x+15, and the dots
        // start at x+15, x+19 and x+23.
        x1 = x + highlight + (w - depth)/2;
        y1 = y + (h - h1)/2;

        for (int i = 0; i < dotNum; i++)
        {
          // On each dot the bottom edge is highlighted and the top and left edges are shaded, so
          // it looks pressed in.
          g.setBrush(getControlHighlight());
          g.strokeLine(x1+w1-1, y1+h1-1, x1, y1+h1-1);

          g.setBrush(getControlShadow());
          g.strokeLine(x1, y1, x1+w1-1, y1);
          g.strokeLine(x1, y1, x1, y1+h1-1);
          x1 += w1 + spacing;
        }
      }
    }
    else
    {
      // For a 6 by 10 divider: depth 14 exceeds 10, so two dots (depth 10) are used; w1 =
      // round(1.5) = 2.
      w1 = Math.round(w*0.25f);
      h1 = 2;
      depth = h1*dotNum + spacing*(dotNum-1) + highlight + highlight;

      // drop dots until they fit in the divider
      while ((depth > h) && (dotNum != 0))
      {
        dotNum--;
        if (dotNum == 1)
        {
          depth = h1*dotNum + highlight + highlight;
        }
        else
        {
          depth = h1*dotNum + spacing*(dotNum-1) + highlight + highlight;
        }
      }

      if (dotNum > 0)
      {
        x1 = x + (w - w1)/2;
        y1 = y + highlight + (h - depth)/2;

        for (int i = 0; i < dotNum; i++)
        {
          g.setBrush(getControlHighlight());
          // Here the highlight goes on the right edge rather than the bottom.
          g.strokeLine(x1+w1-1, y1, x1+w1-1, y1+h1-1);

          g.setBrush(getControlShadow());
          g.strokeLine(x1, y1, x1+w1-1, y1);
          g.strokeLine(x1, y1, x1, y1+h1-1);
          y1 += h1 + spacing;
        }
      }
    }
  }

  /**
   * Paint a split pane focus border
   */
  public void paintFocus(Graphics g, RectGeom divider)
  {
    // NOT REQUIRED
  }

}
