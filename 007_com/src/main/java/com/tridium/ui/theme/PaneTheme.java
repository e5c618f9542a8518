package com.tridium.ui.theme;

import javax.baja.gx.Graphics;
import javax.baja.ui.pane.BPane;

/**
 * PaneTheme is the look of the Pane widgets.
 */
public interface PaneTheme
  extends WidgetTheme
{
  public void paintBackground(Graphics g, BPane pane);
}
