/*
 * Lays out tool bars with a 1 pixel inset on every side and 2 pixel gaps between items, and fills
 * them with the shared control background brush.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.ToolBarTheme;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BToolBar;

public class PalladiumToolBarTheme
  extends PalladiumWidgetTheme
  implements ToolBarTheme
{
  public BInsets getInsets() { return insets; }

  public double getGap() { return 2; }

  public double getScrollSpeed() { return 35; }

  public void paintBackground(Graphics g, BToolBar m)
  {
    double w = m.getWidth(), h = m.getHeight();
    g.setBrush(getControlBackground());
    // The fill stops one pixel short of the right and bottom edges.
    g.fillRect(0, 0, w-1, h-1);
  }

  static BInsets insets = BInsets.make(1, 1, 1, 1);
}
