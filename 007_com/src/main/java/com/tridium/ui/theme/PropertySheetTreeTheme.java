package com.tridium.ui.theme;

import javax.baja.gx.BBrush;
import javax.baja.ui.style.IStylable;

/**
 * PropertySheetTreeTheme is the look of the PropertySheetTree widgets.
 */
public interface PropertySheetTreeTheme
  extends TreeTheme
{
  public BBrush getDividerColor(IStylable widget);

  public BBrush getHeaderBackground(IStylable widget);

  public BBrush getHeaderColor(IStylable widget);
}
