/*
 * Paints the popup menu frame: a dark one-pixel outline, a background fill inside it, then
 * highlight lines on the top and left and shadow lines on the right and bottom for a raised bevel.
 * The 3-pixel insets keep items clear of this 2-pixel frame, and getFrameOpacity of 1.0 makes the
 * frame fully opaque.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.MenuTheme;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BMenu;

/**
 * Alternate Menu Theme.
 */
public class PalladiumMenuTheme extends PalladiumWidgetTheme
  implements MenuTheme
{
////////////////////////////////////////////////////////////////
//Geometry
////////////////////////////////////////////////////////////////
  public BInsets getInsets()  { return insets; }

////////////////////////////////////////////////////////////////
//Graphics
////////////////////////////////////////////////////////////////
  public void paintBackground(Graphics g, BMenu menu)
  {
    g.setBrush(getControlForeground());
    g.strokeRect(0, 0, menu.getWidth() - 1, menu.getHeight() - 1);

    // The fill starts at (1,1), inside the outline, and runs before the bevel lines so they stay
    // visible on top of it. For a 100x50 menu it covers x 1 to 98.
    g.setBrush(getControlBackground());
    g.fillRect(1, 1, menu.getWidth() - 2, menu.getHeight() - 2);

    g.setBrush(getControlHighlight());
    g.strokeLine(1, 1, menu.getWidth() - 3, 1);
    g.strokeLine(1, 1, 1, menu.getHeight() - 3);

    g.setBrush(getControlShadow());
    // The shadow lines sit one pixel inside the outline; for a 100x50 menu they run along x=98 and
    // y=48.
    g.strokeLine(menu.getWidth()-2, 1, menu.getWidth()-2, menu.getHeight()-2);
    g.strokeLine(1, menu.getHeight()-2, menu.getWidth()-2, menu.getHeight()-2);
  }

  public float getFrameOpacity()
  {
    return 1.0f;
  }

////////////////////////////////////////////////////////////////
//Statics
////////////////////////////////////////////////////////////////
  static BInsets insets = BInsets.make(3, 3, 3, 3);
}
