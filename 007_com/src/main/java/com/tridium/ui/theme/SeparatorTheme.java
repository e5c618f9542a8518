package com.tridium.ui.theme;

import javax.baja.gx.Graphics;
import javax.baja.ui.BSeparator;

/**
 * SeparatorTheme is the look of the Separator widgets.
 */
public interface SeparatorTheme
  extends WidgetTheme
{
  public double getFixedWidth(BSeparator s);

  public void paintSeparator(Graphics g, BSeparator sep);
}
