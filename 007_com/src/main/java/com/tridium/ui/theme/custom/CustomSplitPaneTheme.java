/*
 * Paints split-pane dividers from NSS brushes looked up under the split-pane selector.
 * paintDivider fills the divider, then draws a grip of up to three short bevelled marks when the
 * divider can be moved, and paintFocus draws nothing.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.SplitPaneTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.pane.BSplitPane;

/**
 * CustomSplitPaneTheme is the look and feel for standard split panes
 *
 */
public class CustomSplitPaneTheme extends CustomPaneTheme implements SplitPaneTheme {


////////////////////////////////////////////////////////////////
// NSS Support
////////////////////////////////////////////////////////////////

  String getNSSSelector() { return "pane split-pane"; }

  public void paintFocus(Graphics g, RectGeom div) {
  }

  /**
   * Works on integer pixels truncated from the divider geometry. The divider counts as vertical
   * when it is taller than wide, and then the grip marks are horizontal bars stacked top to
   * bottom.
   */
  public void paintDivider(Graphics g, BSplitPane pane, RectGeom div, boolean hasFocus, boolean isMoveable) {
    int x = (int)div.x;
    int y = (int)div.y;
    int w = (int)div.width;
    int h = (int)div.height;

    boolean tall = false;
    if (h > w) tall = true;

    boolean vertical = tall;

    g.setBrush((BBrush)select(pane, "divider background-color"));
    g.fillRect(x, y, w-1, h-1);

    // A fixed divider gets only the flat fill and no grip.
    if (!isMoveable) return;

    // The marks are 2 px thick (ih or iw), spaced is=2 apart, with an ib=2 border on each end. Up
    // to numi=3 marks are drawn.
    int ix = 0, iy=0, iw=0, ih=0, is=2, numi=3, ib=2, sz=0;
    if (vertical) {
      iw = Math.round(w*0.25f);
      ih = 2;
      sz = ih*numi + is*(numi-1) + ib+ib;
      // Drops marks until the grip fits. For example, h=10 needs 2*3+2*2+4=14, which is too large,
      // so numi becomes 2 and sz=2*2+2+4=10, which fits. A single mark has no spacing, and if h is
      // under 6, numi reaches 0 and nothing is drawn.
      while (sz > h && numi != 0) {
        if (--numi == 1)
          sz = ih*numi   + ib+ib;
        else
          sz = ih*numi + is*(numi-1) + ib+ib;
      }

      if (numi>0) {
        ix = x+(w-iw)/2;
        // Centres the grip of height sz along the divider, then steps past the border.
        iy = y+ib+(h-sz)/2;
        for (int j=0; j<numi; j++) {
          g.setBrush((BBrush)select(pane, "divider highlight"));
          // Each mark gets a highlight on its far edge and a shadow on its top and left edges, so
          // it looks recessed.
          g.strokeLine(ix+iw-1, iy, ix+iw-1, iy+ih-1);
          g.setBrush((BBrush)select(pane, "divider shadow"));
          g.strokeLine(ix, iy, ix+iw-1, iy);
          g.strokeLine(ix, iy, ix, iy+ih-1);
          iy+=ih+is;
        }
      }
    }
    else {
      iw = 2;
      ih = Math.round(h*0.25f);
      sz = iw*numi + is*(numi-1) + ib+ib;
      while (sz > w && numi != 0) {
        if (--numi == 1)
          sz = iw*numi + ib+ib;
        else
          sz = iw*numi + is*(numi-1) + ib+ib;
      }

      if (numi>0) {
        ix = x+ib+(w-sz)/2;
        iy = y+(h-ih)/2;
        for (int j=0; j<numi; j++) {
          g.setBrush((BBrush)select(pane, "divider highlight"));
          g.strokeLine(ix+iw-1, iy+ih-1, ix, iy+ih-1);
          g.setBrush((BBrush)select(pane, "divider shadow"));
          g.strokeLine(ix, iy, ix+iw-1, iy);
          g.strokeLine(ix, iy, ix, iy+ih-1);
          ix+=iw+is;
        }
      }
    }
  }
}
