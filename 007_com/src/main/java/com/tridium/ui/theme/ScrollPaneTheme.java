package com.tridium.ui.theme;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;

/**
 * ScrollPaneTheme is the look of the ScrollPane widgets.
 */
public interface ScrollPaneTheme
  extends PaneTheme
{
  public BInsets getInsets();

  public void paintBorder(Graphics g, BWidget b);
}
