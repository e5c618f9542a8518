package com.tridium.ui.theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BWidget;

/**
 * DropDownTheme is the look of the DropDown widgets.
 */
public interface DropDownTheme
  extends WidgetTheme
{
  public BInsets getBorderInsets();

  public BBrush getDisabledBackgroundBrush(BWidget w);

  public void paintBackground(Graphics g, BWidget w);

  public void paintBorder(Graphics g, BWidget widget);

  public void paintBorder(Graphics g, BWidget widget, double x, double y, double w, double h);

  public void paintButton(Graphics g, BWidget widget, RectGeom r, boolean isDepressed);
}
