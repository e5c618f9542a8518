/*
 * Draws the divider of a split pane in the Palladium look: a background fill and, if the divider
 * can be moved, a row of small bevelled grip marks centred on it. The divider is treated as
 * vertical when it is taller than it is wide. The number of grip marks is reduced until they fit,
 * and nothing is drawn for focus.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.SplitPaneTheme;

import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.pane.BSplitPane;

/**
 * PalladiumSplitPaneTheme implements the Palladium SplitPaneTheme.
 *
 */
public class PalladiumSplitPaneTheme
  extends PalladiumPaneTheme
  implements SplitPaneTheme
{
  public void paintFocus(Graphics g, RectGeom div)
  {
  }
  
  public void paintDivider(Graphics g, BSplitPane pane, RectGeom div, boolean hasFocus, boolean isMoveable)
  {
    int x = (int)div.x;
    int y = (int)div.y;
    int w = (int)div.width;
    int h = (int)div.height;
    
    // A square divider counts as horizontal.
    boolean vertical = false;
    if (h > w)
      vertical = true;
    
    g.setBrush(getControlBackground());

    g.fillRect(x, y, w - 1, h - 1);

    // A fixed divider is only filled, with no grip marks, which tells the user it cannot be
    // dragged.
    if (isMoveable == false)
      return;

    int ix = 0;
    int iy = 0;
    int iw = 0;
    int ih = 0;
    // is is the gap between marks, numi is the starting mark count, and ib is the border kept on
    // each end.
    int is = 2;
    int numi = 3;
    int ib = 2;
    int sz = 0;

    if (vertical)
    {
      iw = Math.round(w * 0.25f);
      ih = 2;
      sz = ih * numi + is * (numi - 1) + ib + ib;

      // Marks are dropped until the block fits. With 2-px marks: three need 6+4+4=14 px, two need
      // 10 px, and one needs 6 px, since a single mark has no gap. If even one mark is too big,
      // numi reaches 0 and no grip is drawn.
      while(sz > h && numi != 0)
      {
        if (--numi == 1)
          sz = ih * numi + ib + ib;
        else
          sz = ih * numi + is * (numi - 1) + ib + ib;
      }

      if (numi > 0)
      {
        ix = x + ((w - iw) / 2);
        // The block is centred along the divider's length, and each mark is a quarter of its
        // width.
        iy = y + ib + (h - sz) / 2;

        for(int j = 0; j < numi; j++)
        {
          g.setBrush(getControlHighlight());
          g.strokeLine(ix + iw - 1, iy, ix + iw - 1, iy + ih - 1);

          g.setBrush(getControlShadow());
          g.strokeLine(ix, iy, ix + iw - 1, iy);
          g.strokeLine(ix, iy, ix, iy + ih - 1);

          iy += ih + is;
        }
      }
    }
    else // horizontal
  {
    // This mirrors the vertical case with the axes swapped: 2-px-wide marks a quarter of the
    // divider's height tall, stepped along x.
    iw = 2;
    ih = Math.round(h * 0.25f);
    sz = iw * numi + is * (numi - 1) + ib + ib;

    while (sz > w && numi != 0)
    {
      if (--numi == 1)
        sz = iw * numi + ib + ib;
      else
        sz = iw * numi + is * (numi - 1) + ib + ib;
    }

    if (numi > 0)
    {
      ix = x + ib + (w - sz) / 2;
      iy = y + ((h - ih) / 2);

      for (int j = 0; j < numi; j++)
      {
        g.setBrush(getControlHighlight());
        g.strokeLine(ix + iw - 1, iy + ih - 1, ix, iy + ih - 1);

        g.setBrush(getControlShadow());
        g.strokeLine(ix, iy, ix + iw - 1, iy);
        g.strokeLine(ix, iy, ix, iy + ih - 1);

        ix += iw + is;
      }
    }
  }
}
}
