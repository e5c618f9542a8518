package com.tridium.ui.theme;

import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.pane.BExpandablePane;

/**
 * ExpandablePaneTheme is the look of the expander button of BExpandablePane.
 */
public interface ExpandablePaneTheme
  extends WidgetTheme
{
  public double getExpanderWidth();

  public void paintButton(Graphics g, BExpandablePane pane, RectGeom button, boolean expanded, boolean mouseOver);
}
