package com.tridium.ui.theme;

import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BScrollBar;

/**
 * ScrollBarTheme is the look of the ScrollBar widgets.
 */
public interface ScrollBarTheme
  extends WidgetTheme
{
  public double getFixedWidth();

  public void paintButton(Graphics g, BScrollBar scroll, RectGeom bounds, int arrow, boolean armed);

  public void paintThumb(Graphics g, BScrollBar scroll, RectGeom bounds);

  public void paintTrack(Graphics g, BScrollBar scroll, RectGeom bounds);
}
