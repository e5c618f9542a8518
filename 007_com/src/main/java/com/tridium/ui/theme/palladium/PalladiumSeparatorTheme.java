/*
 * Sizes and paints separators as an etched groove: a shadow line with a highlight line beside it,
 * through the center. Separators in a BMenu or BToolBar get a fixed width of 8 and all others 2.
 * The orientation picks whether the lines run across the width or down the height.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.SeparatorTheme;

import javax.baja.gx.Graphics;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BToolBar;
import javax.baja.ui.enums.BOrientation;

/**
 * Alternate Separator Theme.
 */
public class PalladiumSeparatorTheme extends PalladiumWidgetTheme
  implements SeparatorTheme
{
////////////////////////////////////////////////////////////////
//Geometry
////////////////////////////////////////////////////////////////
  public double getFixedWidth(BSeparator s)
  {
    Object parent = s.getParent();

    // Only the direct parent is checked, so a separator nested deeper inside a menu or toolbar
    // gets width 2.
    if (parent instanceof BMenu || parent instanceof BToolBar)
      return 8;
    else
      return 2;
  }

////////////////////////////////////////////////////////////////
//Graphics
////////////////////////////////////////////////////////////////
  public void paintSeparator(Graphics g, BSeparator sep)
  {
    double x = 0;
    double y = 0;
    double w = sep.getWidth();
    double h = sep.getHeight();

    // Centers sit one pixel before the midpoint so the two-line groove straddles it; with height
    // 8, the shadow is at y=3 and the highlight at y=4, and with height 2 at 0 and 1.
    double centerx = w/2 - 1;
    double centery = h/2 - 1;

    if (sep.getOrientation() == BOrientation.horizontal)
    {
      g.setBrush(getControlShadow());
      g.strokeLine(x, centery, w, centery);
      g.setBrush(getControlHighlight());
      g.strokeLine(x, centery+1, w, centery+1);
    }
    else
    {
      g.setBrush(getControlShadow());
      g.strokeLine(centerx, y, centerx, h);
      g.setBrush(getControlHighlight());
      g.strokeLine(centerx+1, y, centerx+1, h);
    }
  }
}
