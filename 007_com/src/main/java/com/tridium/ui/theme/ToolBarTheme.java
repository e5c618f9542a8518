package com.tridium.ui.theme;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BToolBar;

/**
 * ToolBarTheme is the look of the ToolBar widgets.
 */
public interface ToolBarTheme
  extends WidgetTheme
{
  public double getGap();

  public BInsets getInsets();

  public double getScrollSpeed();

  public void paintBackground(Graphics g, BToolBar m);
}
