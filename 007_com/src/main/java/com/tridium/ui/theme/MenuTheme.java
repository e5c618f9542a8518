package com.tridium.ui.theme;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BMenu;

/**
 * MenuTheme is the look of the Menu widgets.
 */
public interface MenuTheme
  extends WidgetTheme
{
  public float getFrameOpacity();

  public BInsets getInsets();

  public void paintBackground(Graphics g, BMenu menu);
}
