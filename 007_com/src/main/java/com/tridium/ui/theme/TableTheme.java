package com.tridium.ui.theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;
import javax.baja.ui.style.IStylable;
import javax.baja.ui.table.TableHeaderRenderer;

/**
 * TableTheme is the look of the Table widgets.
 */
public interface TableTheme
  extends WidgetTheme
{
  public BBrush getBandBrush();

  public BBrush getBandBrush(IStylable widget);

  public BFont getCellFont();

  public BFont getCellFont(IStylable widget);

  public double getCellHeight();

  public BBrush getCellTextBrush();

  public BBrush getGridBrush();

  public BBrush getGridBrush(IStylable widget);

  public BFont getHeaderFont();

  public BBrush getHeaderTextBrush();

  public double getSortIconWidth();

  public void paintBackground(Graphics g, BWidget w);

  public void paintHeaderBackground(Graphics g, TableHeaderRenderer.Header header, BBrush bg);

  public void paintSortIcon(Graphics g, TableHeaderRenderer.Header header, boolean ascending);
}
