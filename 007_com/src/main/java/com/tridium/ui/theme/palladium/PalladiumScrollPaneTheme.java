/*
 * Adds a one-pixel dark rectangular border to the pane theme and sets zero insets. Background
 * painting is inherited from PalladiumPaneTheme, so a path bar still gets its fill.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.ScrollPaneTheme;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;

/**
 * PalladiumScrollPaneTheme
 */
public class PalladiumScrollPaneTheme extends PalladiumPaneTheme
  implements ScrollPaneTheme
{
////////////////////////////////////////////////////////////////
//Geometry
////////////////////////////////////////////////////////////////
  public BInsets getInsets()
  {
    // The insets are all zero, so the content area is not shrunk to make room for the border.
    return insets;
  }

////////////////////////////////////////////////////////////////
//Graphics
////////////////////////////////////////////////////////////////
  public void paintBorder(Graphics g, BWidget b)
  {
    double x = 0;
    double y = 0;
    double w = b.getWidth();
    double h = b.getHeight();

    //boxing
    g.setBrush(getControlForeground());
    // Stroking to w-1 and h-1 keeps the border inside the widget; a 200x100 widget gets corners at
    // (0,0) and (199,99).
    g.strokeRect(x, y, w-1, h-1);
  }

////////////////////////////////////////////////////////////////
//Statics
////////////////////////////////////////////////////////////////
  static final BInsets insets = BInsets.make(0, 0, 0, 0);
}
