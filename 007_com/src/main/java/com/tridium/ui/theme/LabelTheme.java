package com.tridium.ui.theme;

import javax.baja.gx.BImage;
import javax.baja.ui.BLabel;

/**
 * LabelTheme is the look of the Label widgets.
 */
public interface LabelTheme
  extends WidgetTheme
{
  public BImage getIcon(BLabel label);
}
