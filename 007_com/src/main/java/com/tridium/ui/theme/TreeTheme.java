package com.tridium.ui.theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;

/**
 * TreeTheme is the look of the Tree widgets.
 */
public interface TreeTheme
  extends WidgetTheme
{
  public BBrush getBackground(BWidget tree);

  public BBrush getConnectingBrush(BWidget tree);

  public double getExpanderHeight();

  public double getExpanderWidth();

  public BFont getFont(BWidget tree);

  public BBrush getForeground(BWidget tree);

  public BInsets getInsets();

  public BInsets getInsets(BWidget widget);

  public boolean inExpander(double expX, double expY, double x, double y);

  public void paintExpander(Graphics g, BWidget tree, double x, double y, boolean expanded);

  public void paintExpander(Graphics g, BWidget tree, double x, double y, boolean isExpandable, boolean isExpanded);
}
