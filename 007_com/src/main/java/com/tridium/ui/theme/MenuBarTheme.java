package com.tridium.ui.theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.Point;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BMenuBar;

/**
 * MenuBarTheme is the look of the MenuBar widgets.
 */
public interface MenuBarTheme
  extends WidgetTheme
{
  public BInsets getBarInsets();

  public BFont getItemFont(BMenuBar bar);

  public BInsets getItemInsets();

  public BBrush getItemTextBrush(int id, BMenuBar bar);

  public Point getItemTextOffset(int id);

  public void paintBackground(Graphics g, BMenuBar bar);

  public void paintItemBackground(Graphics g, BMenuBar bar, RectGeom bounds, int id);
}
