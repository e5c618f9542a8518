package com.tridium.ui.theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;

/**
 * TreeTableTheme is the look of the TreeTable widgets.
 */
public interface TreeTableTheme
  extends TableTheme
{
  public double getExpanderHeight();

  public double getExpanderWidth();

  public BBrush getGroupBackground();

  public double getIndent(int depth);

  public void paintExpander(Graphics g, double x, double y, boolean selected, int state, boolean group);

  public void paintGroupBackground(Graphics g, RectGeom bounds);
}
